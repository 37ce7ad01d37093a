/*
 * 后台服务的替身（只供测试和运行使用）：七牛上传凭证、七牛上传主机、CDN 主机。
 * 表单上传（multipart: token, key, file）与分片上传（mkblk/bput/mkfile）把字节存下，CDN 按 key 送回。
 */
package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class FileRoutes {

	private static final int BLOCK = 4 * 1024 * 1024;

	static void register(BackendServer s) {
		s.on("GET", "/v1/qiniu/uploadtoken", FileRoutes::uploadToken);
		s.on(BackendServer.UPLOAD, "POST", "/", FileRoutes::formUpload);
		s.on(BackendServer.UPLOAD, "POST", "/mkblk/{size}", FileRoutes::makeBlock);
		s.on(BackendServer.UPLOAD, "POST", "/bput/{ctx}/{offset}", FileRoutes::putChunk);
		s.on(BackendServer.UPLOAD, "POST", "/mkfile/{size}/**", FileRoutes::makeFile);
		s.on(BackendServer.CDN, "GET", "/**", FileRoutes::cdn);
	}

	// ---------------- 上传凭证 ----------------

	/**
	 * 七牛格式的凭证：AccessKey:签名:编码后的上传策略（scope, deadline）。
	 * 不要求登录：注册时还没有账号，头像要先上传（EditMessageActivity）。
	 */
	static void uploadToken(Call c) throws Exception {
		Store store = c.server.store;
		JsonObject policy = new JsonObject();
		policy.addProperty("scope", Store.str(store.settings, "qiniuBucket"));
		policy.addProperty("deadline", System.currentTimeMillis() / 1000 + store.setting("uploadTokenSeconds", 3600));
		String encoded = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
		JsonObject reply = new JsonObject();
		reply.addProperty("uploadtoken", Store.str(store.settings, "qiniuAccessKey") + ":" + sign(store, encoded) + ":" + encoded);
		c.json(200, reply);
	}

	static String sign(Store store, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(Store.str(store.settings, "qiniuSecretKey").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
	}

	static String b64(byte[] data) {
		return Base64.getUrlEncoder().encodeToString(data);
	}

	/** 凭证签名对、未过期时为空，否则为七牛的错误文字 */
	static String checkToken(Call c, String token) throws Exception {
		String[] parts = token == null ? new String[0] : token.trim().split(":");
		if (parts.length != 3 || !parts[1].equals(sign(c.server.store, parts[2]))) {
			return "bad token";
		}
		JsonObject policy = com.google.gson.JsonParser.parseString(
				new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
		if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
			return "expired token";
		}
		return null;
	}

	/** 七牛式的错误应答 */
	static Call.Replied qiniuError(Call c, int code, String error) {
		JsonObject o = new JsonObject();
		o.addProperty("error", error);
		c.header("X-Reqid", c.server.randomText(16));
		c.json(code, o);
		return new Call.Replied();
	}

	static void saved(Call c, String key, byte[] data, String type) throws Exception {
		Store store = c.server.store;
		store.files.put(key, data);
		store.fileTypes.put(key, type == null || type.isEmpty() ? "application/octet-stream" : type);
		BackendServer.log("七牛存下 " + key + " (" + data.length + " 字节)");
		JsonObject o = new JsonObject();
		o.addProperty("key", key);
		o.addProperty("hash", etag(data));
		c.header("X-Reqid", c.server.randomText(16));
		c.json(200, o);
	}

	// ---------------- 表单上传 ----------------

	static void formUpload(Call c) throws Exception {
		Map<String, Part> parts = multipart(c);
		Part file = parts.get("file");
		if (file == null) {
			throw qiniuError(c, 400, "file is empty");
		}
		String error = checkToken(c, parts.containsKey("token") ? parts.get("token").text() : null);
		if (error != null) {
			throw qiniuError(c, 401, error);
		}
		if (parts.containsKey("crc32")) {
			CRC32 crc = new CRC32();
			crc.update(file.data);
			if (Long.parseLong(parts.get("crc32").text().trim()) != crc.getValue()) {
				throw qiniuError(c, 406, "crc32 not match");
			}
		}
		String key = parts.containsKey("key") ? parts.get("key").text() : etag(file.data);
		saved(c, key, file.data, file.type);
	}

	static class Part {
		String filename;
		String type;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** 解析 multipart/form-data 请求体 */
	static Map<String, Part> multipart(Call c) {
		Map<String, Part> parts = new HashMap<String, Part>();
		String type = c.header("Content-Type");
		int at = type == null ? -1 : type.indexOf("boundary=");
		if (at < 0) {
			return parts;
		}
		String boundary = type.substring(at + 9).replace("\"", "");
		if (boundary.contains(";")) {
			boundary = boundary.substring(0, boundary.indexOf(';'));
		}
		byte[] body = c.body();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			String name = null;
			for (String line : headers.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					name = attribute(line, "name");
					p.filename = attribute(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					p.type = line.substring(13).trim();
				}
			}
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2; // 去掉分隔符前的 CRLF
			p.data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, p.data, 0, p.data.length);
			if (name != null) {
				parts.put(name, p);
			}
			pos = next;
		}
		return parts;
	}

	private static String attribute(String line, String name) {
		String mark = " " + name + "=\"";
		int at = line.indexOf(mark);
		if (at < 0) {
			mark = ";" + name + "=\"";
			at = line.indexOf(mark);
		}
		if (at < 0) {
			return null;
		}
		int end = line.indexOf('"', at + mark.length());
		return line.substring(at + mark.length(), end);
	}

	private static int indexOf(byte[] data, byte[] target, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - target.length; i++) {
			for (int j = 0; j < target.length; j++) {
				if (data[i + j] != target[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---------------- 分片上传 ----------------

	static void upToken(Call c) throws Exception {
		String auth = c.header("Authorization");
		String token = auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
		String error = checkToken(c, token);
		if (error != null) {
			throw qiniuError(c, 401, error);
		}
	}

	/** 块的上下文：每次 mkblk/bput 给一个新 ctx，指向同一个块 */
	static void blockReply(Call c, ByteArrayOutputStream block, byte[] chunk) {
		String ctx = c.server.randomText(24);
		c.server.store.blocks.put(ctx, block);
		CRC32 crc = new CRC32();
		crc.update(chunk);
		JsonObject o = new JsonObject();
		o.addProperty("ctx", ctx);
		// The checksum here is random text, unlike Qiniu, which derives the checksum from the
		// block's content.
		o.addProperty("checksum", c.server.randomText(28));
		o.addProperty("crc32", crc.getValue());
		o.addProperty("offset", block.size());
		o.addProperty("host", "http://" + c.host);
		o.addProperty("expired_at", System.currentTimeMillis() / 1000 + 86400);
		c.header("X-Reqid", c.server.randomText(16));
		c.json(200, o);
	}

	static void makeBlock(Call c) throws Exception {
		upToken(c);
		long size = c.varLong("size");
		if (size <= 0 || size > BLOCK || c.body().length > size) {
			throw qiniuError(c, 400, "invalid block size");
		}
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		block.write(c.body());
		blockReply(c, block, c.body());
	}

	static void putChunk(Call c) throws Exception {
		upToken(c);
		ByteArrayOutputStream block = c.server.store.blocks.get(c.var("ctx"));
		if (block == null) {
			throw qiniuError(c, 701, "invalid ctx");
		}
		if (c.varLong("offset") != block.size()) {
			throw qiniuError(c, 400, "invalid offset");
		}
		block.write(c.body());
		blockReply(c, block, c.body());
	}

	/** mkfile/{size}/key/{b64}/mimeType/{b64}/fname/{b64}...，请求体是各块最后的 ctx，逗号分隔 */
	static void makeFile(Call c) throws Exception {
		upToken(c);
		Map<String, String> params = new HashMap<String, String>();
		String rest = c.var("**");
		if (rest != null && !rest.isEmpty()) {
			String[] kv = rest.split("/");
			for (int i = 0; i + 1 < kv.length; i += 2) {
				params.put(kv[i], new String(Base64.getUrlDecoder().decode(kv[i + 1]), StandardCharsets.UTF_8));
			}
		}
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		for (String ctx : c.bodyText().split(",")) {
			ByteArrayOutputStream block = c.server.store.blocks.remove(ctx.trim());
			if (block == null) {
				throw qiniuError(c, 701, "invalid ctx");
			}
			block.writeTo(all);
		}
		byte[] data = all.toByteArray();
		if (data.length != c.varLong("size")) {
			throw qiniuError(c, 400, "file size not match");
		}
		String key = params.containsKey("key") ? params.get("key") : etag(data);
		saved(c, key, data, params.get("mimeType"));
	}

	/** 七牛的文件 hash（etag）：4M 一块的 SHA-1 */
	static String etag(byte[] data) throws Exception {
		if (data.length <= BLOCK) {
			byte[] sha = MessageDigest.getInstance("SHA-1").digest(data);
			byte[] out = new byte[21];
			out[0] = 0x16;
			System.arraycopy(sha, 0, out, 1, 20);
			return b64(out);
		}
		MessageDigest all = MessageDigest.getInstance("SHA-1");
		for (int i = 0; i < data.length; i += BLOCK) {
			MessageDigest one = MessageDigest.getInstance("SHA-1");
			one.update(data, i, Math.min(BLOCK, data.length - i));
			all.update(one.digest());
		}
		byte[] out = new byte[21];
		out[0] = (byte) 0x96;
		System.arraycopy(all.digest(), 0, out, 1, 20);
		return b64(out);
	}

	// ---------------- CDN ----------------

	/** CDN 主机按路径（即七牛 key）送回存下的字节；query（如 imageView2）不改变内容 */
	static void cdn(Call c) {
		String key = Call.decode(c.var("**"));
		byte[] data = c.server.store.files.get(key);
		if (data == null) {
			throw c.fail(404, "文件不存在");
		}
		c.bytes(200, c.server.store.fileTypes.get(key), data);
	}
}

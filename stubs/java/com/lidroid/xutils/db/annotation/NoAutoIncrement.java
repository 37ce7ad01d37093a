package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 代替 xUtils 2 的 NoAutoIncrement（无仓库提供）：标在 id 字段上，DbUtils 不自动生成该主键，
 * 保存时用对象里的值。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NoAutoIncrement {
}

package com.pritalio.weizi.utils;

/**
 * 双指旋转的回调：角度变化（度）和两指连线的中点
 */
public interface RotationListener {
	void onRotation(float deltaAngle, float focusX, float focusY);
}

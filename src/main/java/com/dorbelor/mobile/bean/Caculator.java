/*
 * Picks the largest chart sample and rounds it up on its leading digit to set a tidy axis top.
 */
package com.dorbelor.mobile.bean;

/**
 * 图表纵轴计算：取一组采样的最大值，并把最大值向上取整为一个整齐的刻度上限（如 37 → 40）。
 * 缺失的采样以 -1 表示。
 */
public class Caculator {

	/** 最大值；数组为空或全部缺失时返回 0 */
	public static float Max(float[] values) {
		float max = 0;
		for (float v : values) {
			if (v > max) {
				max = v;
			}
		}
		return max;
	}

	/** 把最大值向上取整到首位数字（37 → 40，3.2 → 4，0.25 → 0.3）；不大于 0 时原样返回 */
	public static float Change(float max) {
		if (max <= 0) {
			return max;
		}
		double unit = Math.pow(10, Math.floor(Math.log10(max)));
		// The 1e-9 keeps exact values from rising: for 40, 40/10 − 1e-9 ceils to 4, giving 40, not
		// 50.
		return (float) (Math.ceil(max / unit - 1e-9) * unit);
	}
}

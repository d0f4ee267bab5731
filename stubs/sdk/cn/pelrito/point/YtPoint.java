// Stand-in for the share SDK's YtPoint (cn.pelrito.point): the points each channel earns (index = channel id).
// No points activity is set up here, so every channel earns 0 and the share panels show no points label.
package cn.pelrito.point;

public class YtPoint {
	public static int[] pointArr = new int[14];
}

/*
 * Holds the shared string keys, their defaults and the integer result codes that pass test data
 * between screens. Each `_DEF` string default is "0", and the ints 100 to 102 are activity result
 * codes. For example, the 3D renderer stores its frame count under TEST_3D_FPS with result
 * STOP_TEST_3D, while the test screen returns STOP_TEST if it is paused before the test ends. GPU
 * names the extra that carries the GPU string array.
 */
package cn.brirovia.phonepermance.international;

public class Constant {
	// 基本信息表常量
	/** 获取所有检测信息时用来绑定数据列表 **/
	public static final String LAYOUT_INFORMATION = "li";

	/**
	 * Keys only work while their values differ, so two constants sharing a value would overwrite
	 * each other in one bundle.
	 */
	public static final String LAYOUT_SCORE = "ls";

	public static final String LAYOUT_TEST = "lt";

	/** CPU频率 **/
	public static final String CPU_RATE = "cr";

	/** CPU频率默认值 **/
	public static final String CPU_RATE_DEF = "0";

	/** CPU整数能力 **/
	public static final String CPU_INT = "ci";

	/** CPU整数能力默认值 **/
	public static final String CPU_INT_DEF = "0";

	/** CPU浮点数能力 **/
	public static final String CPU_FLOAT = "cf";

	/** CPU浮点数能力默认值 **/
	public static final String CPU_FLOAT_DEF = "0";

	/** 2D绘制能力 **/
	public static final String DRAW_2D = "d2";

	/** 2D绘制能力默认值 **/
	public static final String DRAW_2D_DEF = "0";

	/** 3D绘制能力 **/
	public static final String DRAW_3D = "d3";

	/** 3D绘制能力默认值 **/
	public static final String DRAW_3D_DEF = "0";

	/** I/O综合能力 **/
	public static final String IO = "io";

	/** I/O综合能力默认值 **/
	public static final String IO_DEF = "0";

	/** RAM读写能力 **/
	public static final String RAM = "ram";

	/** RAM读写能力默认值 **/
	public static final String RAM_DEF = "0";

	/** SD卡读取能力 **/
	public static final String SD_READ = "sr";

	/** SD卡读取能力默认值 **/
	public static final String SD_READ_DEF = "0";

	/** SD卡写入能力 **/
	public static final String SD_WRITE = "sw";

	/** SD卡写入能力默认值 **/
	public static final String SD_WRITE_DEF = "0";

	/**
	 * Unlike most neighbouring keys, this one has no matching `_DEF` default.
	 */
	public static final String PHONE_PERMANCE = "pp";

	/** 测试总时间 **/
	public static final String TEST_TIME = "tt";

	/** 测试总时间的默认值 **/
	public static final String TEST_TIME_DEF = "0";

	/** 测试总分数 **/
	public static final String TOTAL_SCORE = "ts";

	/** 测试总分数默认值 **/
	public static final String TOTAL_SCORE_DEF = "0";

	/** 2D测试帧数 **/
	public static final String TEST_2D_FPS = "t2f";

	/** 3D测试帧数 **/
	public static final String TEST_3D_FPS = "t3f";

	/** 2D测试结束 **/
	public static final int STOP_TEST_2D = 100;

	/** 3D测试结束 **/
	public static final int STOP_TEST_3D = 101;

	/** 主动停止测试 **/
	public static final int STOP_TEST = 102;

	/** 是否显示pro信息 **/
	public static final String SHOW_PRO = "show_pro";

	/**
	 * This is the only non-string default here; it is the true fallback paired with SHOW_PRO.
	 */
	public static final boolean SHOW_PRO_DEF = true;

	/** 获取GPU信息 **/
	public static final String GPU = "gpu";
}

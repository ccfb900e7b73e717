/*
 * One company's number and online rate, read through getters after Gson fills the fields.
 */
package tv_sxl_view;

/**
 * 各公司线上率（Gson解析allZx_lv列表的一项）
 */
public class AllZxLvInfo {
	private String fila_no;// 公司号，-1为总公司
	private String zx_lv;// 线上率

	public String getFila_no() {
		return fila_no;
	}

	public String getZx_lv() {
		return zx_lv;
	}
}

package com.belrefen.util.network;

/**
 * 基础解析json网络访问
 * */
public abstract class AbsJsonReq extends AbsNetTask {
	// 操作类型 :: 失败
	public static final int TODO_FAIL = 0;
	// 操作类型 :: 成功
	public static final int TODO_SUCCESS = 1;
	// 操作类型 :: 登出系统
	public static final int TODO_LOGOUT = 2;
	// 操作类型 :: Toast信息,直接返回
	public static final int TODO_TOAST = 3;
	// 操作类型 :: 无数据
	public static final int TODO_NODATA = 4;
	public String resultDesp;
	public int resultCode;

	public AbsJsonReq(INetEventListener callback, short tid) {
		super(callback, tid);
	}

	/**
	 * For example, 100 maps to success, 101 to no data, 104 or 999 to logout, and 200 to toast.
	 */
	protected final void mapping1(int returnCode) {
		switch (returnCode) {
		case 100:
			resultCode = TODO_SUCCESS;
			break;
		case 101:
			resultCode = TODO_NODATA;
			break;
		case 104:
		case 999:
			resultCode = TODO_LOGOUT;
			break;
		default:
			resultCode = TODO_TOAST;
			break;
		}
	}

	/**
	 * Several success codes are accepted: 2200 is success, 2301 is no data and 105 is logout.
	 */
	protected final void mappingKe(int returnCode) {
		switch (returnCode) {
		case 104:
		case 105:
		case 999:
			resultCode = TODO_LOGOUT;
			break;
		case 100:
		case 1100:
		case 2100:
		case 2200:
		case 2300:
			resultCode = TODO_SUCCESS;
			break;
		case 1101:
		case 2101:
		case 2301:
			resultCode = TODO_NODATA;
			break;
		default:
			resultCode = TODO_TOAST;
			break;
		}
	}

	protected final void mappingTK(int returnCode) {
		switch (returnCode) {
		case 100:
			resultCode = TODO_SUCCESS;
			break;
		case 101:
		case 103:
		case 104:
			resultCode = TODO_NODATA;
			break;
		case 105:
			resultCode = TODO_LOGOUT;
			break;
		default:
			resultCode = TODO_TOAST;
			break;
		}
	}

	protected final void mappingTask(int returnCode) {
		switch (returnCode) {
		case 104:
		case 105:
			resultCode = TODO_LOGOUT;
			break;
		case 2100:
			resultCode = TODO_SUCCESS;
			break;
		default:
			resultCode = TODO_TOAST;
			break;
		}
	}

	protected final void mappingCard(int returnCode) {
		switch (returnCode) {
		case 100:
			resultCode = TODO_SUCCESS;
			break;
		case 101:
		case 103:
			resultCode = TODO_NODATA;
			break;
		case 104:
		case 105:
			resultCode = TODO_LOGOUT;
			break;
		// Codes 106 to 113 give the same result as the default.
		case 106:
		case 107:
		case 108:
		case 109:
		case 110:
		case 111:
		case 112:
		case 113:
			resultCode = TODO_TOAST;
			break;
		default:
			resultCode = TODO_TOAST;
			break;
		}
	}

	protected final void mappingEva(int returnCode) {
		switch (returnCode) {
		case 100:
			resultCode = TODO_SUCCESS;
			break;
		case 101:
		case 103:
			resultCode = TODO_NODATA;
			break;
		case 104:
		case 105:
			resultCode = TODO_LOGOUT;
			break;
		default:
			resultCode = TODO_TOAST;
			break;
		}
	}

	/**
	 * Unlike the other mappings this one is not final, so a subclass may override it.
	 */
	protected void mappingPrivateOrder(int returnCode) {
		switch (returnCode) {
		case 100:
		case 2100:
			resultCode = TODO_SUCCESS;
			break;
		case 101:
		case 401:
			resultCode = TODO_NODATA;
			break;
		case 104:
		case 999:
			resultCode = TODO_LOGOUT;
			break;
		default:
			resultCode = TODO_TOAST;
			break;
		}
	}

	/**
	 * No data also counts as available, so callers must handle an empty result.
	 */
	public final boolean isAvailable() {
		return resultCode == TODO_SUCCESS || resultCode==TODO_NODATA;
	}

	public final boolean isLinkFail() {
		return resultCode == TODO_FAIL;
	}
}

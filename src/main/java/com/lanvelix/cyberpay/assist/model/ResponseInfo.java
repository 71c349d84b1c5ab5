package com.lanvelix.cyberpay.assist.model;

import com.lanvelix.cbframework.common.util.CBStringUtil;

/**
 * 概述：状态返回类信息 <br>
 */

public class ResponseInfo {
    
	/**外层负责的返回码*/
	private String retCode;
	
	/**外层负责的返回码内容*/
	private String retMsg;
	
	/**内层业务有关的返回码*/
	private String respCode;
	
	/** "UU02028"错误次数 */
    private String responseFailNo = "";
    
    /** 最大错误次数 */
    private String responseMaxFailNo = "";
	
	/**
	 * @return the respCode
	 */
	public String getRespCode() {
		return respCode;
	}
	
	/**
	 * @return the response_Failno
	 */
	public String getResponse_Failno() {
		return responseFailNo;
	}
	
	/**
	 * @return the response_MaxFailno
	 */
	public String getResponse_MaxFailno() {
		return responseMaxFailNo;
	}
	
	/**
	 * @return the retCode
	 */
	public String getRetCode() {
		return retCode;
	}
	
	/**
	 * @return the retMsg
	 */
	public String getRetMsg() {
		return retMsg;
	}
	/**
	 * 是否已经成功
	 */
	public boolean isSuccsess(){
		// Success requires retCode "AAAAAAA" and a respCode that is empty, "AAAAAAA" or "UU02028".
		// Any other respCode is a failure. The single & evaluates both sides, which does not
		// change the result.
		return "AAAAAAA".equals(retCode) && 
				(CBStringUtil.isEmpty(respCode) || !(!"UU02028".equals(respCode) & !"AAAAAAA".equals(respCode)));
	}

	/**
	 * @param respCode the respCode to set
	 */
	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
	
	/**
	 * @param responseFailno the response_Failno to set
	 */
	public void setResponse_Failno(String responseFailno) {
		responseFailNo = responseFailno;
	}
	
	/**
	 * @param responseMaxFailno the response_MaxFailno to set
	 */
	public void setResponse_MaxFailno(String responseMaxFailno) {
		responseMaxFailNo = responseMaxFailno;
	}
	
	/**
	 * @param retCode the retCode to set
	 */
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}
	
	/**
	 * @param retMsg the retMsg to set
	 */
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}
	
	@Override
	public String toString() {

		// 错误原因答应

		StringBuffer message = new StringBuffer();

		// An empty retMsg gives the timeout text regardless of the codes. Otherwise a code is
		// appended: retMsg "失败" with retCode "E01" gives "失败(E01)". respCode is shown only when
		// retCode is "AAAAAAA" and respCode is neither empty nor "AAAAAAA".
		if (CBStringUtil.isEmpty(retMsg)){
			message.append("网络超时。若动账类交易，请查询余额或明细确认交易是否成功");
		}
		else if (!"AAAAAAA".equals(retCode)) {
			message.append(String.format("%s(%s)",retMsg,retCode));
		} else {
			if (CBStringUtil.isEmpty(respCode) || "AAAAAAA".equals(respCode)) {
				message.append(retMsg);
			} else {
				message.append(String.format("%s(%s)",retMsg, respCode));
			}
		}
		return message.toString();
	}
}

/*
 * Compound view with a code input and a get-code button that requests an SMS verification code. A
 * click resolves and validates the receiver number, starts a 60-second countdown on the button and
 * sends the request on a worker thread. The worker reports loading, success or failure through the
 * Handler, and handleMessage does all the UI work. Callers set the receiver, card info and extra
 * parameters before a click, get the result through VercodeListener, and end a countdown with
 * stopTimer or canceled.
 */
package com.lanvelix.cyberpay.assist.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.manager.FrameworkManager;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.common.util.ThreadUtil;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCheckVercodeView extends RelativeLayout implements Handler.Callback{

	Context context = null;
	EditText rcvEditText = null;
	Handler handler = null;
	CountDownTimer countDownTimer = null; 
	/**
	 * Message codes the worker thread posts for success, failure and showing the loading dialog.
	 * WHAT_MSG_GET_SMSCODE_OK is a separate code that fills in a received code.
	 */
	int successWhat = 100;
	int failWhat = 101;
	int loadingWhat = 900;
	private EditText codeInput;
	/**
	 * Once canceled() sets this, nothing clears it, so handleMessage ignores every later message
	 * for this view.
	 */
	private boolean canceled;
	CardInfo cardInfo = null;
	/**
	 * The number the code is sent to. setRcvObj(String) sets it directly, but when rcvEditText is
	 * set, each click overwrites it from that field.
	 */
	String receiverNumber;
	String btnText;
	String inputErrorMsg = "请输入手机号";
	public static final String SMS_TEMPLATE_CARD_PAY = "0006";
	
	/**
	 * Extra request fields, seeded with three keys that hold empty strings. Callers fill them
	 * through getSmsRequestParameters, and every entry is copied, trimmed, into the request.
	 */
	Map smsRequestParams = new HashMap();
	Button getCodeButton; 
	
	private VercodeListener vercodeListener;
	
	public static String CHANNEL_MOBILE = "1";
	public static String CHANNEL_EMAIL = "2";
	public static int WHAT_MSG_GET_SMSCODE_OK = 10001;//验证码自动显示处理
	
	Vercode vercode;
	
	/**
	 * Called with the returned VAID on success and with an empty string on failure.
	 */
	public interface VercodeListener {//验证码获取结果回调
		void onGeted(String vaid);
	}
	
	public PayCheckVercodeView(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		// Handler(this) uses the Looper of the thread building the view, so handleMessage and its
		// UI calls run on that thread.
		handler = new Handler(this);
		initView();
	}

	public PayCheckVercodeView(Context context) {
		super(context);
		this.context = context;
		handler = new Handler(this);
		initView();
	}
	
	class Vercode{
		public String vaid;
		public String vano;
		
	}

	private void initView(){
		
		smsRequestParams.put("LABLENO", "");//标记号
		smsRequestParams.put("SHOP", "");//商户号
		smsRequestParams.put("AMT", "");//交易金额
		RelativeLayout mRelativeLayout = (RelativeLayout) RelativeLayout.inflate(context, R.layout.cyberpay_pay_check_vercode, null);
		codeInput = (EditText)mRelativeLayout.findViewById(R.id.id_edt_card_validno);
		getCodeButton = (Button)mRelativeLayout.findViewById(R.id.id_common_check_vercode_btn_get_code);
		getCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rcvEditText != null){
					// A "*" means the field shows a masked number, so the real number comes from
					// cardInfo, which must already be set.
					if(rcvEditText.getText().toString().trim().indexOf("*") != -1){
						receiverNumber = cardInfo.getMOBILE();
					}else{
						receiverNumber = rcvEditText.getText().toString();
					}
				}
				if(CBStringUtil.isEmpty(receiverNumber)){
					DialogCreater.showOneBtnDialogForWranWithImg(context,inputErrorMsg);
				} else {
					//点击获取验证码时先判断号码是否正确
					Parameters.phoneNumber = receiverNumber;
					// The number was stored in Parameters.phoneNumber just above, so even one that
					// fails this check becomes the number MobilePhoneInputWatcher compares
					// against.
					boolean isMobile = Util.isMobile(Util.trimAll(receiverNumber));
					if(!isMobile){
						DialogCreater.showOneBtnDialogForWranWithImg(context,context.getString(R.string.cyberpay_pay_error_mobilefalse));
						return ;
					}
					
					if (getCodeButton != null && getCodeButton.isEnabled()) {
						getCodeButton.setEnabled(false);
						getCodeButton.setPressed(true);
					}
					// The timer is built once and reused. Each start restarts the 60-second
					// countdown, whose 1-second ticks show the remaining seconds on the button.
					if (countDownTimer == null) {
						countDownTimer = new CountDownTimer(60000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {
								String btnTextString = context.getString(
										R.string.cyberpay_pay_common_card_getsms_time,
										String.valueOf(millisUntilFinished / 1000));
								getCodeButton.setText(btnTextString);
							}
							@Override
							public void onFinish() {
								resetGetCodeButton();
								if (CBStringUtil.isEmpty(btnText)) {
									btnText = context.getString(R.string.cyberpay_common_get_vercode);
								}
								getCodeButton.setText(btnText);
							}
						};
					}
					countDownTimer.start();
					ThreadUtil.run(new Runnable() {
						@Override
						public void run() {
							ResponseInfo errorInfo = new ResponseInfo();
							try {
								handler.sendEmptyMessage(loadingWhat);
								
								JSONObject data = new JSONObject();
								// Customer number, mobile and name all carry the same
								// space-stripped receiver number.
								data.put("CSTNO",Util.trimAll(receiverNumber));
								data.put("MOBILE",Util.trimAll(receiverNumber));
								data.put("NAME" , Util.trimAll(receiverNumber));
								data.put("SEX", "A");
								
								// These entries are added after the fixed fields, so a map key
								// with the same name replaces that field.
								if (smsRequestParams != null) {
									for (Iterator it = smsRequestParams.keySet().iterator(); it.hasNext();) {
										String key = (String) it.next();
										String value = (String) smsRequestParams.get(key);
										data.put(key,CBStringUtil.trim(value));
									}
								}
								
								data.put("NEXTSERVICEID",
										"PECPOPAY");
								
								data.put("ValidationData",
										Util.addNextServiceId(Util.getPayServiceIDMap(cardInfo)));
								
								LoggerUtil.warn("获取验证码接口请求:",String.valueOf(data));
								
								// Sent with service id PECPGDYN. getResponseInfo on the reply
								// decides whether the request succeeded.
								JSONObject json = FrameworkManager.requestBL(data, "PECPGDYN");
								
								LoggerUtil.warn("获取验证码接口响应:",String.valueOf(json));
								
								errorInfo = FrameworkManager.getResponseInfo(json);
								if(errorInfo.isSuccsess()){
									Vercode vercode = new Vercode();
									vercode.vaid = json.getString("VAID");
									
									Message msg = handler.obtainMessage();
									msg.obj = vercode;
									msg.what = successWhat;
									handler.sendMessage(msg);
									return;
								}
							} catch (JSONException e) {
							}

							// Reached on a non-success reply or a swallowed JSONException. It
							// carries the ResponseInfo held at that point, which is an empty one
							// if the exception came before the reply was parsed.
							Message msg = handler.obtainMessage();
							msg.what = failWhat;
							msg.obj = errorInfo;
							handler.sendMessage(msg);
						}
					});
				}
			}
		});
		addView(mRelativeLayout);
	}
	
	
	@Override
	public boolean handleMessage(Message msg) {
		
		if (!canceled) {
			if(msg.what == successWhat){
				ProgressDialogCreater.hideProgressDialog();//在 showProgressDialog(context) 之后一定要有
				// If msg.obj is null, the vercode from an earlier success is reused.
				if (msg.obj != null) {
					vercode = (Vercode) msg.obj;
				}
				if(vercodeListener!=null){
					vercodeListener.onGeted(vercode.vaid);
				}
				
			}else if (msg.what == WHAT_MSG_GET_SMSCODE_OK) {
				codeInput.setText((String) msg.obj);
			}else if (msg.what == failWhat) {
				ProgressDialogCreater.hideProgressDialog();
				if(vercodeListener!=null){
					vercodeListener.onGeted("");
				}
				ResponseInfo errorInfo = (ResponseInfo) msg.obj;
				// Code CPFO010 in either the return or the response code shows a dialog whose
				// button calls Util.finishCurrentPay, and the countdown keeps running. Any other
				// error cancels the timer and re-enables the button so the user can retry at once.
				if("CPFO010".equals(errorInfo.getRetCode())
						||"CPFO010".equals(errorInfo.getRespCode())){
					DialogCreater.showOneBtnDialogForErrorWithImg(context,errorInfo.getRetMsg(),new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Util.finishCurrentPay();
						}
					}
					) ;
				}else{
					DialogCreater.showOneBtnDialogForErrorWithImg(context,errorInfo.toString());
					if(countDownTimer != null){
						countDownTimer.cancel();
						countDownTimer = null;
					}
					resetGetCodeButton();
					if (CBStringUtil.isEmpty(btnText)) {
						btnText = context.getString(R.string.cyberpay_common_get_vercode);
					}
					getCodeButton.setText(btnText);
				}
			}else if(msg.what == loadingWhat){
				ProgressDialogCreater.showProgressDialog(context);//ProgressDialog网络加载loading状态
			}
		}
		return true;
	}
	
	/**
	 * Permanent: stops the countdown without restoring the button, and blocks all later handler
	 * messages.
	 */
	public void canceled() {
		canceled = true;
		if ( countDownTimer != null ) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	//设置请求发送短信的参数
	public void setRcvObj(EditText rcvObj){
		this.rcvEditText = rcvObj;
	}
    
    public void setRcvObj(String receiverNumber){
    	this.receiverNumber = receiverNumber;
    }
	
	public EditText getCodeInput(){
		return codeInput;
	}
	
	//短信请求的附加参数
	public Map getSmsRequestParameters(){
		return smsRequestParams;
	}
	
	public String getVercode() {
		return codeInput.getText().toString();
	}
	
	/**
	 * 供外部获得验证码EditText对象
	 */
	public EditText getVercodeEditText() {
		return codeInput;
	}
	
	public void setOnVercodeListener(VercodeListener listener){
		this.vercodeListener = listener;
	}
	
	public void setEDTHint(int rID) {
		codeInput.setHint(rID);
	}
	
	/**
	 * 设置获取验证码按钮文本，如不设置，初始为：获取验证码
	 */
	public void setBtnText(String text) {
		btnText = text;
		getCodeButton.setText(btnText);
	}

	/**
	 * 设置号码为空时的提示语
	 */
	    public void setInputErrorMsg(String msg) {
	            inputErrorMsg = msg;
	    }

		public void setCurrentCardInfo(CardInfo cardInfoNew) {
			cardInfo = cardInfoNew;
		}
		
		/**
		 * Does nothing when there is no timer. Otherwise it calls onFinish by hand after cancel,
		 * because CountDownTimer.cancel does not invoke it. It then drops the timer, clears the
		 * code field and restores the button label.
		 */
		public void stopTimer() {
			if(countDownTimer!=null) {
				countDownTimer.cancel() ;
				countDownTimer.onFinish(); 
				countDownTimer = null ;
				resetGetCodeButton();
				codeInput.setText("");
				if (CBStringUtil.isEmpty(btnText)) {
					btnText = context.getString(R.string.cyberpay_common_get_vercode);
				}
				getCodeButton.setText(btnText);
			}
		}
		
		final void resetGetCodeButton() {
			// Acts only on a disabled button, so an enabled button keeps its pressed state.
			if (getCodeButton != null && !getCodeButton.isEnabled()) {
				getCodeButton.setEnabled(true);
				getCodeButton.setPressed(false);
			}
		}
}

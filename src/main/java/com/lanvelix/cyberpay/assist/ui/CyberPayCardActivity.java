/*
 * Runs the payment screen for one saved bank card. It shows the order summary and the card, then
 * collects a phone number, an SMS code, and either a CVN and expiry date (card type "02") or a
 * password (other cards). On submit it validates those fields, copies them into the card object,
 * publishes the card in `Parameters.CurrentCardInfo` and calls `PayUtils.submit` with the
 * activity's handler. Results come back as messages to `bussnessHandlerMassage`. State is shared
 * through the static `Parameters` fields and the `CheckVercodeInfo` and `OrderInfo` singletons.
 */
package com.lanvelix.cyberpay.assist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvelix.cbframework.R;
import com.lanvelix.cbframework.securitykeyboard.impl.CBDefaultSecurityEditText;
import com.lanvelix.cbframework.common.util.CBStringUtil;
import com.lanvelix.cyberpay.assist.common.Parameters;
import com.lanvelix.cyberpay.assist.common.util.CheckItemUtil;
import com.lanvelix.cyberpay.assist.common.util.DialogCreater;
import com.lanvelix.cyberpay.assist.common.util.LoggerUtil;
import com.lanvelix.cyberpay.assist.common.util.ProgressDialogCreater;
import com.lanvelix.cyberpay.assist.common.util.TouchLightDark;
import com.lanvelix.cyberpay.assist.common.util.Util;
import com.lanvelix.cyberpay.assist.common.util.bussness.PayUtils;
import com.lanvelix.cyberpay.assist.model.CardInfo;
import com.lanvelix.cyberpay.assist.model.CheckVercodeInfo;
import com.lanvelix.cyberpay.assist.model.OrderInfo;
import com.lanvelix.cyberpay.assist.model.ResponseInfo;
import com.lanvelix.cyberpay.assist.ui.custom.CyberInputEncryptor;
import com.lanvelix.cyberpay.assist.ui.custom.MobilePhoneInputWatcher;
import com.lanvelix.cyberpay.assist.ui.view.PayCheckVercodeView;

import org.json.JSONObject;

public class CyberPayCardActivity extends CyberPayBaseActivity {

	CardInfo cardInfo = null;
	private TextView bankNameView;
	private TextView cardNoView;
	EditText phoneEdit;
	PayCheckVercodeView vercodeView;
	CBDefaultSecurityEditText cvnEdit;
	CBDefaultSecurityEditText validDateEdit;
	CBDefaultSecurityEditText passwordEdit;
	ImageView addCommonCardSwitch;

	/**
	 * Set once in onCreate from the card type. It decides which secret fields are shown, validated
	 * and submitted: CVN and expiry when true, password when false.
	 */
	boolean isCreditCard = false;
	
	/**
	 * Disabled on each click so only one submission runs at a time. It is re-enabled when
	 * validation fails, on every 1003 message and in onResume.
	 */
	Button submitButton = null;
	
	/**
	 * Flipped by the arrow image. The detail rows start collapsed, matching the initial false.
	 */
	boolean orderDetailExpanded = false;
	
    /**
     * Applies one visibility to all five order rows, the split line and both tips, so they always
     * expand and collapse together.
     */
    final void setOrderDetailVisible(boolean visible)
    {
        ((LinearLayout)findViewById(R.id.id_linear_order_document)).setVisibility(visible?View.VISIBLE:View.GONE);		
        ((LinearLayout)findViewById(R.id.id_linear_order_paymoney)).setVisibility(visible?View.VISIBLE:View.GONE);
        ((LinearLayout)findViewById(R.id.id_linear_order_mername)).setVisibility(visible?View.VISIBLE:View.GONE);
        ((LinearLayout)findViewById(R.id.id_linear_order_orderno)).setVisibility(visible?View.VISIBLE:View.GONE);
        ((LinearLayout)findViewById(R.id.id_linear_order_time)).setVisibility(visible?View.VISIBLE:View.GONE);

        findViewById(R.id.id_linear_split_line).setVisibility(visible?View.VISIBLE:View.GONE);
        ((TextView)findViewById(R.id.id_txt_order_tips)).setVisibility(visible?View.VISIBLE:View.GONE);
        ((TextView)findViewById(R.id.id_txt_order_tips2)).setVisibility(!visible?View.GONE:View.VISIBLE);
    }

	/**
	 * Returns true only when the phone, the card-type secrets and the SMS code all pass. It stores
	 * the typed code in `CheckVercodeInfo` before checking that stored value.
	 */
	final boolean isMainActivity() {

		boolean isLogin = false;
		try {
			String sMobile = phoneEdit.getText().toString();
			LoggerUtil.warn("手机号","#" + sMobile);
			
			// A '*' means the field still holds the masked number filled in from the card, so the
			// real number is read from `cardInfo` instead of the text.
			if(sMobile.indexOf("*")!=-1){
				sMobile=cardInfo.getMOBILE();
			}else{
				sMobile=Util.trimAll(phoneEdit.getText().toString());
			}
			
			if (CheckItemUtil.checkMobile(this, sMobile)) {
				if(isCreditCard){
					// Because `&&` short-circuits, the expiry check runs only after the CVN check
					// passes.
					isLogin =  checkCvn() && checkValidDate();
				}else{
					isLogin = checkPassword();
				}
				if(isLogin){
					// With no code field, whatever code is already held in the singleton is what
					// gets checked.
					if (vercodeView.getVercodeEditText() != null) {
						CheckVercodeInfo.getInstance().setVercodeNumber(vercodeView.getVercodeEditText().getText().toString().trim());
					}
					isLogin = CheckItemUtil.checkVecode(this, CheckVercodeInfo.getInstance().getVercodeNumber());
				}
			}

		} catch (Exception exp) {
			LoggerUtil.exception(exp);
			// an error during validation stops the submit
			isLogin = false;
		}

		return isLogin;
	}

	
	/**
	 * Passes both the field's tag value and its visible text to `CheckItemUtil.checkCVN2`. A
	 * missing tag becomes an empty string, and any exception counts as a failed check.
	 */
	private boolean checkCvn(){
		boolean isLogin = true;
		try {
			String sCvn2Enc = cvnEdit.getTag()==null ? "" : cvnEdit.getTag().toString();
			String sCvn2Des = CBStringUtil.trim(sCvn2Enc);
			String sCvn2Code = CBStringUtil.trim(cvnEdit.getText().toString());
			LoggerUtil.warn("CVN","#" + sCvn2Des);
			isLogin = CheckItemUtil.checkCVN2(this, sCvn2Des, sCvn2Code);
		}
		catch(Exception e) {
			LoggerUtil.exception(e);
			isLogin = false;
		}
		return isLogin;
	}
	/**
	 * Expiry validation reads the displayed text, whereas submit reads the tag.
	 */
	private boolean checkValidDate(){
		boolean isLogin = true;
		try {
			String sValidEnc = validDateEdit.getText()==null ? "" : validDateEdit.getText().toString();	
			String sValidDes = CBStringUtil.trim(sValidEnc);
			// 检查有效期
			isLogin = CheckItemUtil.checkValidDate(this, sValidDes);
		}
		catch(Exception e){
			LoggerUtil.exception(e);
			isLogin = false;
		}
		return isLogin;
	}
	/**
	 * Follows the same pattern as `checkCvn`: the tag value and the trimmed text both go to
	 * `CheckItemUtil.checkPassword`.
	 */
	private boolean checkPassword(){
		boolean isLogin = true;
		try {
			// 密码
			String sPwdEnc =passwordEdit.getTag()==null ? "" : passwordEdit.getTag().toString();
			String sPwdDes = CBStringUtil.trim(sPwdEnc);
			// 密码长度、合法性检查
			String sPwdCode = CBStringUtil.trim(passwordEdit.getText().toString());
			isLogin = CheckItemUtil.checkPassword(this, sPwdDes, sPwdCode);
		}
		catch(Exception exp){
			LoggerUtil.exception(exp);
			isLogin = false;
		}
		return isLogin;
	}

	

	/**
	 * Returns true for every message, including unknown codes and caught exceptions.
	 */
	@Override
	public boolean bussnessHandlerMassage(Message msg) {

		int iMsgWhat = msg.what;

		try {

			switch (iMsgWhat) {

			// 1000 only shows the progress dialog.
			case 1000:

				// 提交动作
				ProgressDialogCreater.showProgressDialog(this);
				break;

			// On 1002, any non-empty SECURITY value from the JSON reply is saved. The result
			// screen then opens and every pay activity in the manager list is closed.
			case 1002:
				ProgressDialogCreater.hideProgressDialog();
				String sSecurity = Util.getjsonObj((JSONObject) msg.obj,"SECURITY");
				if (!TextUtils.isEmpty(sSecurity)) {
					Util.savePayCardSecurity(this, sSecurity);
				}
				Intent intent = new Intent();
				intent.setClass(this, CyberPayResultActivity.class);
				startActivity(intent);
				finishAllPayActivityFromManagerList();
				break;

			case 1003:
				
				ProgressDialogCreater.hideProgressDialog();
				ResponseInfo response = (ResponseInfo) msg.obj;
				String sFailno = response.getResponse_Failno();
				String sMaxFailno = response.getResponse_MaxFailno();

				// The one-button dialog appears only when both counts are present and equal as
				// strings, for example "3" and "3". A missing count, or unequal values such as "2"
				// and "3", gives the retryable dialogs.
				if (CBStringUtil.hasEmpty(sFailno, sMaxFailno) || !sFailno.equals(sMaxFailno)) {

					// "CPAY110" gets the dialog with only the message. Other codes get the variant
					// with "请重试" and "取消" labels.
					if ("CPAY110".equals(response.getRespCode())) {
						DialogCreater.showDialogForErrorWithImg(this, response.toString(),dialogListener);
					} else {
						DialogCreater.showDialogForErrorWithImg(this, "请重试", "取消", response.toString(),dialogListener);
					}

				} else {

					DialogCreater.showOneBtnDialogForErrorWithImg(this,"已达到最大付款信息错误次数，请重新下订单进行付款。", dialogListener);
				}
				// Runs for every 1003 branch so the user can submit again.
				submitButton.setEnabled(true);
				break;
			}

		} catch (Exception exp) {
			LoggerUtil.exception(exp);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Cleared first so an SMS code or code ID left over from an earlier screen is not reused.
		CheckVercodeInfo.getInstance().clear();

		setContentView(R.layout.cyberpay_singlecard_layout);

		// 储存当前Activity到栈里
		addPayActivityToManagerList(this);
		
		try {
			
			cardInfo = (CardInfo) getIntent().getSerializableExtra("card");
            
			// A card type of "02" selects the credit-card path, which also sets the "信用卡" label
			// below.
			if("02".equals(Util.getCardType(cardInfo.getCARDTYPE()))){
				isCreditCard = true;
			}
			
			// The save-as-common-card flag starts on each time this screen opens. The switch click
			// handler toggles it.
			Parameters.isAddCommonCards = true;
			
			// Refreshes the security keyboard key before the secure fields are looked up and used.
			CyberInputEncryptor.INSTANCE.updateKey();	//更新安全键盘密钥
		} 
		catch (Exception exp) {
			LoggerUtil.exception(exp);
		}

		((TextView) findViewById(R.id.id_common_header_txt_title))
				.setText(R.string.cyberpay_app_name);

		((TextView)findViewById(R.id.id_txt_order_document)).setText(OrderInfo.getInstance()
				.getOrderGoodToPeople());
        
        ((TextView) findViewById(R.id.id_txt_order_paymoney))
				.setText(Html.fromHtml(getString(
						R.string.cyberpay_pay_money,
                        Util.getColorString("#FE7609",OrderInfo.getInstance().getOrderMoney())+"元")));
		
		((TextView)findViewById(R.id.id_txt_order_mername)).setText(OrderInfo.getInstance().getOrderMerShortName());
		
		((TextView)findViewById(R.id.id_txt_order_orderno)).setText(OrderInfo.getInstance().getOrderNumber());
		
        ((TextView)findViewById(R.id.id_txt_order_time)).setText(OrderInfo.getInstance().getOrderArrivalDate()+" "+OrderInfo.getInstance().getOrderArrivalTime());
        
        // Each click flips `orderDetailExpanded`, swaps the arrow icon to up or down, and then
        // applies the new visibility.
        final ImageView view=(ImageView)findViewById(R.id.id_img_order_button);
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                
               orderDetailExpanded=!orderDetailExpanded;
               
               if (orderDetailExpanded)
               {
                   view.setImageResource(R.drawable.cyberpay_up);
               }
               else
               {
                   view.setImageResource(R.drawable.cyberpay_down);
               }

               setOrderDetailVisible(orderDetailExpanded);
            
            }
            
        });
        // Starts collapsed so the view matches `orderDetailExpanded` being false.
        setOrderDetailVisible(false);
		
		bankNameView = (TextView) findViewById(R.id.txt_bankname);
		String sBankName = cardInfo.getBANKNAME() + (isCreditCard?"信用卡":"借记卡");
		bankNameView.setText(String.format("%s", sBankName));
		
		cardNoView = (TextView) findViewById(R.id.id_txt_card_no);

		String cardNo = Util.getFormatCardNo(Util.getCardNo(cardInfo.getACCNO()));
		cardNoView.setText(cardNo);
		
		phoneEdit = (EditText) findViewById(R.id.id_edt_card_phone);
		String sCardSecurity = "";
		// The stored card security is used only when it is non-empty and `Parameters.isEditCardNo`
		// is false.
		if (!TextUtils.isEmpty(Parameters.PayCardSecurity) && !Parameters.isEditCardNo) {
			sCardSecurity = Parameters.PayCardSecurity;
		}
		
		// With stored security, the phone field is locked and shows a masked number, and the
		// common-card row is hidden. The modify button unlocks and empties the field, so a typed
		// number no longer contains '*' and is read from the text.
		if (!TextUtils.isEmpty(sCardSecurity)) {
			
			phoneEdit.setEnabled(false);
			LinearLayout llAddCommCard = (LinearLayout)findViewById(R.id.linear_addcommcard);			
			llAddCommCard.setVisibility(View.GONE);
			Button btnModifyPhone = (Button) findViewById(R.id.id_modify_phone);
			btnModifyPhone.setOnTouchListener(TouchLightDark.TouchLight);
			btnModifyPhone.setVisibility(View.VISIBLE);
			btnModifyPhone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					phoneEdit.setEnabled(true);
					phoneEdit.setText("");  
					phoneEdit.requestFocus();
				}
			});

			phoneEdit.setText(Util.formatHideMobile(cardInfo.getMOBILE()));

		}
		
		// The code view receives the card and the phone field. Its listener saves the returned
		// code ID in `CheckVercodeInfo`, where it sits alongside the code number set at submit.
		vercodeView = (PayCheckVercodeView) findViewById(R.id.pay_getsms_layout_view);
		vercodeView.setCurrentCardInfo(cardInfo);
		vercodeView.setRcvObj(phoneEdit);
		Util.setPaySmsVercodeRequest(vercodeView);
		vercodeView.setOnVercodeListener(new PayCheckVercodeView.VercodeListener() {
			@Override
			public void onGeted(String VercodeID) {
				CheckVercodeInfo.getInstance()
						.setVercodeID(VercodeID);
			}
		});

		// The watcher is given both the phone field and the code view.
		phoneEdit.addTextChangedListener(new MobilePhoneInputWatcher(phoneEdit, vercodeView));
	    
		cvnEdit = (CBDefaultSecurityEditText) findViewById(R.id.id_edt_card_cvn);
		validDateEdit = (CBDefaultSecurityEditText) findViewById(R.id.id_edt_card_validdate);
		// Debit cards hide the CVN and expiry fields, and credit cards hide the password field.
		if(!isCreditCard){
			cvnEdit.setVisibility(View.GONE);
			validDateEdit.setVisibility(View.GONE);
		}
		
		passwordEdit = (CBDefaultSecurityEditText) findViewById(R.id.id_edt_card_password);
		if(isCreditCard){
			passwordEdit.setVisibility(View.GONE);
		}
		
		addCommonCardSwitch = (ImageView) findViewById(R.id.img_addcommcard);
		addCommonCardSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Keeps the static flag and the switch image in step: off becomes on, and on
				// becomes off.
				if (Parameters.isAddCommonCards == false) {
					addCommonCardSwitch.setBackgroundResource(R.drawable.cyberpay_switchon);
					Parameters.isAddCommonCards = true;
				} else {
					addCommonCardSwitch
							.setBackgroundResource(R.drawable.cyberpay_switchoff);
					Parameters.isAddCommonCards = false;
				}
			}
		});

		submitButton = (Button) findViewById(R.id.id_btn_footer_green);

		submitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// Disabled before validation. On success it stays disabled until a 1003 message or
				// onResume.
				submitButton.setEnabled(false);
				
				try {

					PayUtils myComUtils = new PayUtils();
					if (isMainActivity()) {
						
						// Applies the same masked-phone rule as `isMainActivity`, so the card gets
						// the stored number or the trimmed typed one.
						if(phoneEdit.getText().toString().trim().indexOf("*")!=-1){
							cardInfo.setMOBILE(cardInfo.getMOBILE());
						}else{
							cardInfo.setMOBILE(Util.trimAll(phoneEdit.getText().toString()));
						}
						
						if(isCreditCard){							
		                    // Submitted secrets come from the fields' tags, with missing tags
		                    // treated as empty. The expiry also goes through
		                    // `Util.changeYearMonth`.
		                    String sCvn2Enc = cvnEdit.getTag()==null ? "" : cvnEdit.getTag().toString();
							cardInfo.setCreditCardCVN(CBStringUtil.trim(sCvn2Enc));
							String sValidEnc = validDateEdit.getTag()==null ? "" : validDateEdit.getTag().toString();
							cardInfo.setCreditCardValidDate(Util.changeYearMonth(CBStringUtil.trim(sValidEnc)));
						}else{
		                    String sPwdEnc = passwordEdit.getTag()==null ? "" : passwordEdit.getTag().toString();
							cardInfo.setCardPWD(CBStringUtil.trim(sPwdEnc));
						}
						
						// The code is read again from `getCodeInput` and trimmed at submit,
						// replacing the value stored during validation.
						CheckVercodeInfo.getInstance()
								.setVercodeNumber(CBStringUtil.trim(vercodeView.getCodeInput().getText().toString()));
						// The card is placed in the static field before `submit` runs, and results
						// come back through `handler`.
						Parameters.CurrentCardInfo = cardInfo;
						ProgressDialogCreater.showProgressDialog(CyberPayCardActivity.this);
	                    
						// 快捷支付-支付动作
						myComUtils.submit(handler);
					} else {
						submitButton.setEnabled(true);
					}

				} catch (Exception exp) {
					LoggerUtil.exception(exp);
				}

			}
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Any key the base class consumes ends handling here.
		if (super.onKeyDown(keyCode, event)) {
			return true;
		}

		if (event.getAction() == KeyEvent.KEYCODE_BACK) {
			
			finishPayActivityFromManagerList(this);
		}
		
		return false;
	}
	
    /**
     * Dialog监听事件 
     */
    private View.OnClickListener dialogListener = new View.OnClickListener() {
        public void onClick(View v) {

			// Reports "02" through `payResultCallback`, then closes every pay activity.
			Util.payResultCallback("02");
			
			finishAllPayActivityFromManagerList();
        }
    };

    @Override
	protected void onResume() {
		super.onResume();

		
		// Re-applies the card-type field visibility on resume. The null checks cover fields that
		// onCreate may not have assigned.
		if(!isCreditCard){
			if(cvnEdit!=null){
				cvnEdit.setVisibility(View.GONE);
			}
			if(validDateEdit!=null){
				validDateEdit.setVisibility(View.GONE);
			}
		}else{
			if(passwordEdit!=null){
				passwordEdit.setVisibility(View.GONE);
			}
		}
		
		// Re-enables submit on every resume.
		if (submitButton != null) {
			submitButton.setEnabled(true);
		}
	}

}

/*
 * Builds a settings-style row by inflating one layout into this LinearLayout and configuring it
 * from ItemView XML attributes. At construction, liEditable picks the mode: editable mode shows
 * the EditText row with optional clear button, input type and allowed characters, while read-only
 * mode shows the TextView. The mode is fixed in isEdit, which routes the getters and setters to
 * the matching view. A text watcher registered before the attributes are applied keeps the clear
 * button visible only while the field has text.
 */
package com.velsanix.zaipin.thirdparty.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsanix.zaipin.R;
import com.velsanix.zaipin.util.Utils;

/**
 * 通用的条目,包括标题，icon，内容 icon和标题为非必选，内容为必选
 * 
 */
@SuppressLint("InflateParams")
public class NormalItemView extends LinearLayout {
	private View contentView;
	private ImageView iv_icon;
	private TextView tv_title;
	/**
	 * Fixed at construction; getters and setters use et_content when true, tv_content otherwise.
	 */
	private boolean isEdit = false;
	/**
	 * When true, the text watcher hides the clear button on empty text and shows it otherwise.
	 */
	private boolean cleanIcon = false;
	private Context mContext;
	private EditText et_content;
	private TextView tv_content;
	private ImageView iv_et_close;
	private View relative_editText;

	public NormalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initData(attrs);
	}

	private void initData(AttributeSet attrs) {
		// With this view as root, the layout's children are attached here and the returned view is
		// this layout itself.
		this.contentView = LayoutInflater.from(getContext()).inflate(
				R.layout.normal_item_view, this);

		this.iv_icon = (ImageView) this.contentView.findViewById(R.id.iv_icon);
		this.tv_title = (TextView) this.contentView.findViewById(R.id.tv_title);
		this.tv_content=(TextView) this.contentView.findViewById(R.id.tv_content);
		this.et_content=(EditText) this.contentView.findViewById(R.id.et_content);
		this.iv_et_close=(ImageView) this.contentView.findViewById(R.id.iv_close);
		
		this.relative_editText=this.contentView.findViewById(R.id.relative_editText);

		iv_et_close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which hides this button when cleanIcon is
				// set.
				et_content.setText("");
			}
		});
		// Registered before the attribute text is set, so setText at the content step already
		// updates the button; with clean_icon true and no liContent the button ends hidden.
		et_content.addTextChangedListener(textWatcher);
		
		// Load attributes  
        TypedArray a = getContext().obtainStyledAttributes(  
                attrs, R.styleable.ItemView);  

		CharSequence content = a.getText(R.styleable.ItemView_liContent);
		CharSequence title = a.getText(R.styleable.ItemView_liTitle);
		CharSequence editHint = a.getText(R.styleable.ItemView_liEdit_hint);
		// Both colors fall back to text_normal when their attribute is absent.
		int titleColor = a.getColor(R.styleable.ItemView_liTitleColor, getResources().getColor(R.color.text_normal));
		int contentColor = a.getColor(R.styleable.ItemView_liContentColor, getResources().getColor(R.color.text_normal));
		CharSequence gravity = a.getText(R.styleable.ItemView_liContentGravity);
		CharSequence inputType = a.getText(R.styleable.ItemView_liInput_type);
		CharSequence digits = a.getText(R.styleable.ItemView_liContent_dight);
		
		tv_title.setTextColor(titleColor);
		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
			tv_title.setVisibility(View.VISIBLE);
		} else {
			tv_title.setVisibility(View.GONE);
		}
		// A missing liEditable, or one set to false, takes the read-only branch.
		if(a.hasValue(R.styleable.ItemView_liEditable) && a.getBoolean(R.styleable.ItemView_liEditable, false)){
			isEdit=true;
			
			if(a.hasValue(R.styleable.ItemView_clean_icon) && a.getBoolean(R.styleable.ItemView_clean_icon, false)){
				cleanIcon=true;
				iv_et_close.setVisibility(View.VISIBLE);
			}else {
				cleanIcon=false;
				iv_et_close.setVisibility(View.GONE);
			}
			relative_editText.setVisibility(View.VISIBLE);
			et_content.setText(content);
			et_content.setTextColor(contentColor);
			et_content.setHint(editHint);
	        
			// The 15/40/15dp padding is applied either way; only a case-insensitive "right" also
			// changes the gravity.
			if(gravity!=null && gravity.toString().equalsIgnoreCase("right")){
				et_content.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				et_content.setPadding(0, Utils.dip2px(mContext, 15), Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 15));
			}else{
				et_content.setPadding(0, Utils.dip2px(mContext, 15), Utils.dip2px(mContext, 40), Utils.dip2px(mContext, 15));
			}
			
			// Names match case-insensitively, and any other non-empty name gives plain text; with
			// no liInput_type, the layout's own type stays.
			if(!TextUtils.isEmpty(inputType)){
				if("phone".equalsIgnoreCase(inputType.toString())){
					et_content.setInputType(InputType.TYPE_CLASS_PHONE);
				}else if("number".equalsIgnoreCase(inputType.toString())){
					et_content.setInputType(InputType.TYPE_CLASS_NUMBER);
				}else if("numberDecimal".equalsIgnoreCase(inputType.toString())){
					et_content.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
				}else if("email".equalsIgnoreCase(inputType.toString())){
					et_content.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				}else if("password".equalsIgnoreCase(inputType.toString())){
					et_content.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}else{
					et_content.setInputType(InputType.TYPE_CLASS_TEXT);
				}
			}

			// When liContent_dight is given, typing is limited to exactly those characters. It is set
			// after the input type, whose setter would replace it, and a given input type is kept.
			if (digits != null) {
				// setKeyListener replaces the input type with the listener's text-password type,
				// so the type is saved first and put back with setRawInputType, which leaves the
				// key listener in place.
				int type = et_content.getInputType();
				et_content.setKeyListener(new MyNumberKeyListener(digits.toString()));
				if (!TextUtils.isEmpty(inputType))
					et_content.setRawInputType(type);
			}
			
			// Separate from liEditable: only an explicit editable=false disables the field;
			// leaving it out keeps the field enabled.
			if(a.hasValue(R.styleable.ItemView_editable) && !a.getBoolean(R.styleable.ItemView_editable, true)){
				et_content.setClickable(false);
				et_content.setEnabled(false);
			}
			
			// Only one content view is visible in either mode.
			tv_content.setVisibility(View.GONE);
		}else {
			tv_content.setVisibility(View.VISIBLE);
			if (tv_content != null) {
				tv_content.setText(content);
				tv_content.setTextColor(contentColor);

				if(gravity!=null && gravity.toString().equalsIgnoreCase("right")){
					tv_content.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
				}else{
					tv_content.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
				}
			}
			relative_editText.setVisibility(View.GONE);
		}
		// icon图标设置
		if (iv_icon != null) {
			// Without liIcon, the icon is hidden.
			Drawable icon = a.getDrawable(R.styleable.ItemView_liIcon);
			if (icon == null) {
				iv_icon.setVisibility(View.GONE);
			} else {
				iv_icon.setVisibility(View.VISIBLE);
				iv_icon.setImageDrawable(icon);
			}
		}
		// Recycled after the last attribute read; the TypedArray must not be used afterwards.
		a.recycle();
	}
	/**
	 * 获取控件内容
	 */
	public String getContentText(){
		if(isEdit){
			return et_content.getText().toString();
		}else{
			return tv_content.getText().toString();
		}
	}
	/**
	 * 设置控件内容
	 */
	public void setContentText(String content){
		if(isEdit){
			et_content.setText(content);
		}else{
			tv_content.setText(content);
		}
	}
	/**
	 * 设置提示
	 */
	public void setContentHintText(String contentHint){
		et_content.setHint(contentHint);
	}
	/**
	 * 设置文本的颜色
	 */
	public void setContentTextColor(int resColor){
		// Takes a color resource id and resolves it, not a raw ARGB value.
		if(isEdit){
			et_content.setTextColor(getResources().getColor(resColor));
		}else{
			tv_content.setTextColor(getResources().getColor(resColor));
		}
	}
	
	/**
	 * Returns null in read-only mode, so callers must check for it.
	 */
	public EditText getEditTextView(){
		if(isEdit){
			return et_content;
		}
		else{
			return null;
		}
	}
	
	public void setPasswordView(boolean isShow){
		// True shows the text as typed; false masks it.
		if(isShow){
			et_content.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			et_content.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		
	}
	
	private TextWatcher textWatcher=new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Without braces, the whole if/else below runs only when cleanIcon is true.
			if(cleanIcon)
			if (TextUtils.isEmpty(s)) {
				iv_et_close.setVisibility(GONE);
			} else {
				iv_et_close.setVisibility(VISIBLE);
			} 
		}
	};
	
	/**
	 * Restricts typed characters to exactly those in the given string.
	 */
	class MyNumberKeyListener extends NumberKeyListener {

		// 允许输入的字符
		private String acceptCharSequence;

		public MyNumberKeyListener(String acceptCharSequence) {
			this.acceptCharSequence = acceptCharSequence;
		}

		@Override
		protected char[] getAcceptedChars() {
			return acceptCharSequence.toCharArray();
		}

		// 返回输入框类型
		@Override
		public int getInputType() {
			// setKeyListener takes this value as the field's input type, which is why initData
			// restores a given type afterwards.
			return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		}
	}
}

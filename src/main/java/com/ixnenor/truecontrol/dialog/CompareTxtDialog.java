/*
 * Displays two Base64-encoded texts side by side: the left one decoded as is, and the right one as
 * an HTML rendering of its differences from the left. DiffMatchPatchUtil computes the diff, cleans
 * it semantically and produces HTML. That HTML is rewritten into tags Html.fromHtml can style, and
 * a custom tag handler adds strike-through and colour spans. Only the close button is wired, and
 * it dismisses the dialog.
 */
package com.ixnenor.truecontrol.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.DiffMatchPatchUtil;

import java.util.LinkedList;

import org.xml.sax.XMLReader;

public class CompareTxtDialog extends Dialog  {

	private Context mContext ;
	private View contentView;

	private String left ;
	private String right ;

	private CommonListDialog.OnItemListener onItemListener;

	public CompareTxtDialog(Context context, String left, String right){
		super(context, R.style.dialogNeed);
		this.mContext = context;
		this.left = left ;
		this.right = right ;
	}


	public void setOnItemListener(CommonListDialog.OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}
	private ListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView= LayoutInflater.from(mContext).inflate(R.layout.compare_txt_dialog, null);
		this.setContentView(contentView);

		TextView closeTv= (TextView) findViewById(R.id.closeTv);
		TextView leftTv= (TextView) findViewById(R.id.leftTv);
		TextView rightTv= (TextView) findViewById(R.id.rightTv);

		closeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Decoding uses Base64.DEFAULT and turns the bytes into text with the platform default
		// charset. Input that is not valid Base64 makes decode throw.
		String leftStr = new String(Base64.decode(this.left, Base64.DEFAULT));
		leftTv.setText(leftStr);

		String rightStr =  new String(Base64.decode(this.right, Base64.DEFAULT));
		DiffMatchPatchUtil dmp = new DiffMatchPatchUtil();
		LinkedList<DiffMatchPatchUtil.Diff> diffs = dmp.diff_main(leftStr,rightStr);
		dmp.diff_cleanupSemantic(diffs) ;
		// The replacements below remove every &para; entity and rewrite only del tags that carry
		// exactly that inline style. Any other del markup passes through unchanged.
		String rightHtml = dmp.diff_prettyHtml(diffs);
		System.out.println(rightHtml);

		// deletions are shown as grey struck-through text, insertions in red
		rightTv.setText(Html.fromHtml(rightHtml.replace("&para;","").replace("<del style=\"background:#ffe6e6;\">", "<strike><font color='#929292'>").replace("</del>","</font></strike>")
				, null, new Html.TagHandler() {
					// Holds the output length at the last opening tag, and each closing tag spans
					// from there to the current length. An opening at 5 and a closing at 9 style
					// characters 5 to 8.
					int startTag ;
					int endTag ;

					@Override
					public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
						if(tag.equalsIgnoreCase("strike")){
							if(opening){
								startTag = output.length() ;
							}else {
								endTag = output.length() ;
								output.setSpan(new StrikethroughSpan(), startTag , endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								output.setSpan(new ForegroundColorSpan(Color.parseColor("#929292")), startTag , endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}else if(tag.equalsIgnoreCase("ins")){
							if(opening){
								startTag = output.length() ;
							}else {
								endTag = output.length() ;
								output.setSpan(new ForegroundColorSpan(Color.parseColor("#FF5252")), startTag , endTag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
					}
				}));
		// Same width rule as the other dialogs here: screen width minus 80 pixels, applied after
		// setContentView has given the view frame params.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
		params.width = mContext.getResources().getDisplayMetrics().widthPixels - 80;
		contentView.setLayoutParams(params);
	}

	public static interface OnItemListener{
		public void OnSubmitClick(int position);
	}



}

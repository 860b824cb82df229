/*
 * Shows a list of replies as a collapsible block: a header row toggles the visibility of a
 * container, and each reply is inflated from a row layout and appended to that container. Each row
 * holds the reply's HTML body in a WebView plus its sender and time. Callers fill the block with
 * setValue and empty it with clear, because setValue only appends to the rows already present.
 */
package com.dorberix.easylesson.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.easylesson.R;
import com.dorberix.easylesson.model.Reply;

import java.util.List;

public class CommonReplyView extends LinearLayout{
    /**
     * Container that receives every reply row and is shown or hidden by the header click; rows
     * stay in it until clear is called.
     */
    private ViewGroup itemRoot;
    private LinearLayout llyt_reply_header;

    public CommonReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        findViews();
    }
    
    private void findViews() {
        // Inflating with this as the root merges the layout under this LinearLayout, so the
        // findViewById calls below search its children.
        LayoutInflater.from(getContext()).inflate(R.layout.common_reply_view, this);
        this.itemRoot = (ViewGroup) findViewById(R.id.llyt_root);
        this.llyt_reply_header = (LinearLayout)findViewById(R.id.llyt_reply_header);
        llyt_reply_header.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Switches only between GONE and VISIBLE, so an INVISIBLE container becomes GONE
                // on the first click.
                if (itemRoot.getVisibility() == View.GONE) {
                    itemRoot.setVisibility(View.VISIBLE);
                } else {
                    itemRoot.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * A null list is ignored; a non-null one is appended after any rows already shown, so call
     * clear first to replace them.
     */
    public void setValue(List<Reply> model) {
        if (model != null) {
            addItems(model);
        }
    }
    
    private void addItems(List<Reply> model) {
        if (null == model || model.size() == 0) {
            return;
        }
        for (Reply item : model) {
            addItem(item);
        }
    }
    
    private void addItem(Reply item) {
        // With a null parent, the layout_* attributes of the row's root are not applied, and
        // addView gives the row the container's default layout params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_reply, null);
        WebView content = (WebView)view.findViewById(R.id.wb_reply_content);
        TextView sender = (TextView)view.findViewById(R.id.tv_reply_sender);
        TextView time = (TextView)view.findViewById(R.id.tv_reply_time);
        // Loaded with a base URL so the HTML is taken as is, '#' and '%' included.
        content.loadDataWithBaseURL(null, item.getContent(), "text/html", "UTF-8", null);
        sender.setText(item.getSender());
        time.setText("2" + item.getCreatetime());
        itemRoot.addView(view);
    }
    
    public void clear() {
        this.itemRoot.removeAllViews();
    }
}

/*
 * Lists downloaded files by display name, pairing names with paths by index. Tapping a name passes
 * that row's File to the open listener, and tapping the delete button passes it to the delete
 * listener. Listeners can be set at any time, because the click handlers read the fields only when
 * clicked.
 */
package com.dorberix.easylesson.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorberix.easylesson.R;

import java.io.File;
import java.util.List;

/**
 * 已下载文件列表的适配器：点击文件名打开，点击删除按钮删除
 */
public class ResourceAdapter extends BaseAdapter {

    /**
     * Receives the row's File when its name is tapped.
     */
    public interface OnOpenListener {
        void open(File f);
    }

    /**
     * Receives the row's File when its delete button is tapped.
     */
    public interface OnDelListenr {
        void del(File f);
    }

    private Context context;
    /**
     * Must match paths in length and order, since row i uses names[i] and paths[i].
     */
    private List<String> names;
    private List<String> paths;
    private OnOpenListener onOpenListener;
    private OnDelListenr onDelListener;

    public ResourceAdapter(Context context, List<String> names, List<String> paths) {
        this.context = context;
        this.names = names;
        this.paths = paths;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnDelListener(OnDelListenr listener) {
        onDelListener = listener;
    }

    @Override
    public int getCount() {
        // The row count follows names only, so paths needs an entry at every one of those indices.
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_resource, parent, false);
        }
        // Declared final so both click handlers capture this row's file.
        final File file = new File(paths.get(position));
        TextView name = (TextView) convertView.findViewById(R.id.tv_resource_name);
        name.setText(names.get(position));
        // Handlers are set again on every bind, so a recycled row points at its new file rather
        // than the old one.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (onOpenListener != null) {
                    onOpenListener.open(file);
                }
            }
        });
        convertView.findViewById(R.id.btn_resource_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelListener != null) {
                    onDelListener.del(file);
                }
            }
        });
        return convertView;
    }
}

/*
 * Shows a pop-up grid of downloadable files and returns the one the user picks to the caller. It
 * reads the list from the "item" extra, drops entries whose download path no longer exists, and
 * shows the rest five per row through the inner adapter. The activity, its adapter and the two
 * EventBus handlers all read and change the same itemList, and each change is followed by
 * notifyDataSetChanged. A tap sets result code 1 with the chosen file's paths and name, then
 * closes the window.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.bumptech.glide.Glide;
import com.dalralia.itc.paperless.event.FileAddedEvent;
import com.dalralia.itc.paperless.event.FileRemovedEvent;
import com.dalralia.itc.paperless.check.ExistingFileChecker;
import com.dalralia.itc.paperless.model.ItemModel;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.FileUtils;
import com.dalralia.itc.paperless.util.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ClassName SwitchFileActivity
 * Description 切换文件
 */
public class SwitchFileActivity extends Activity {

    private FileAdapter adapter;
    private Context activityContext;

    /**
     * The one list shared by the adapter and both event handlers; the adapter keeps no copy, so
     * any change here must be followed by a notifyDataSetChanged.
     */
    List<ItemModel> itemList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_file);
        ActivityTracker.addActivity("SwitchFileActivity",this);

        // The window is sized to the screen rather than the layout, e.g. a 1920x1080 screen gives
        // 1536 wide (1920*0.8) and 972 high (1080*0.9), with the casts truncating any fraction.
        android.view.WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(getApplicationContext()) * 0.8); //窗体的宽
        lp.height = (int) (ScreenUtils.getScreenHeight(getApplicationContext()) * 0.9); //窗体的高
        getWindow().setAttributes(lp);

        // Registered here and unregistered in onDestroy, so the add and remove events only reach a
        // live window.
        EventBus.getDefault().register(this);
        activityContext = this;

        try {

            // The caller must pass a serializable List<ItemModel> under "item"; the same list
            // object is then filtered in place.
            itemList = (List<ItemModel>) getIntent().getSerializableExtra("item");
            int size = itemList.size();
            // 从后往前删除，避免下标错位
            for (int i = size - 1; i >= 0; i--) {
                ItemModel itemModel = itemList.get(i);
                String downFilePath = itemModel.getDownFilePath();
                // Example of the backward walk: with three entries where 0 and 1 are missing, i=2
                // is kept, i=1 is removed, then i=0 is removed, and no index shifts onto an
                // unchecked entry.
                boolean exists = ExistingFileChecker.exists(downFilePath);
                if (!exists) {
                    itemList.remove(i);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.baiban_switch_list);
        // Five columns per row, so seven files fill one full row and two cells of a second.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new FileAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileAddedEvent msg) {
        // An event with null data adds nothing but still refreshes the grid.
        Object data = msg.data;
        if (data != null) {
            ItemModel itemModel = (ItemModel) data;
            itemList.add(itemModel);
        }

        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FileRemovedEvent event) {
        String filePath = event.filePath;
        if (filePath != null) {
            int size = this.itemList.size();
            // Only the first entry whose download path matches is removed; the break also stops
            // the loop before it reads past the shortened list.
            for (int i = 0; i < size; i++) {
                String downFilePath = this.itemList.get(i).getDownFilePath();
                if (downFilePath.equals(filePath)) {
                    itemList.remove(i);
                    break;
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Binds itemList directly, so its count and contents always match the activity's current list.
     */
    final class FileAdapter extends RecyclerView.Adapter<FileAdapter.ItemViewHolder> {

        private int thumbWidth;
        private int thumbHeight;

        public FileAdapter() {
        }

        @Override
        public int getItemCount() {
            return itemList.size();
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // The thumbnail size is read from resources when a holder is made and kept in fields,
            // so onBindViewHolder, which always runs after at least one creation, has it ready.
            thumbWidth = (int) getResources().getDimension(R.dimen.baiban_switch_pre_w);
            thumbHeight = (int) getResources().getDimension(R.dimen.baiban_switch_pre_h);
            return new ItemViewHolder(LayoutInflater.from(activityContext).inflate(R.layout.baiban_switch_file_list_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, final int position) {
            itemViewHolder.nameView.setText(FileUtils.getFileName(itemList.get(position).getFileName()));
            String filePath = itemList.get(position).getFilePath();
            // Preview images are looked up under the file's folder in
            // "/sdcard/aaa/<filePath>/img/"; when that listing is empty no image load is issued
            // for this cell.
            String[] list = FileUtils.listFiles("/sdcard/aaa/" + filePath + "/img/");

            // 用第一张图片作为预览
            if (list.length > 0) {
                Glide.with(activityContext).load("/sdcard/aaa/" + filePath + "/img/" + list[0])
                        .override(thumbWidth, thumbHeight)
                        .into(itemViewHolder.imageView);
            }

            itemViewHolder.rootView.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The position is captured at bind time, so the click returns the entry at that
                    // index in the list as it is when clicked.
                    intent.putExtra("filepath", itemList.get(position).getFilePath());
                    intent.putExtra("filename", itemList.get(position).getFileName());
                    intent.putExtra("downfilepath", itemList.get(position).getDownFilePath());
                    // The caller receives result code 1 with the extras "filepath", "filename" and
                    // "downfilepath", and the window closes right after.
                    SwitchFileActivity.this.setResult(1, intent);
                    SwitchFileActivity.this.finish();
                }
            });

        }

        public final class ItemViewHolder extends RecyclerView.ViewHolder {
            private View rootView;
            private ImageView imageView;
            private TextView nameView;

            ItemViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                imageView = (ImageView) itemView.findViewById(R.id.baiban_switch_item_image);
                nameView = (TextView) itemView.findViewById(R.id.baiban_switch_item_name);
            }
        }
    }
}

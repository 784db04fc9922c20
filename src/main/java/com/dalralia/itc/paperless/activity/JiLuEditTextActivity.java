/*
 * Lets the user write one note with a title and a rich-text body, style it from a toolbar, and
 * keep it in AppPrefs so it reappears next time. onCreate wires the toolbar views to onClick, sets
 * editor defaults and reloads the saved title and HTML body. onClick either applies a style
 * straight to RichEditorView or opens showStylePopup, whose StyleItemClickListener applies the
 * chosen color, size or alignment. Button backgrounds show state: bold, italic, underline and
 * strike flip with parity counters, and helpers reset undo/redo and indent highlights after other
 * actions.
 */
package com.dalralia.itc.paperless.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Meeting.itc.paperless.R;
import com.dalralia.itc.paperless.adapter.StyleGridAdapter;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.dalralia.itc.paperless.adapter.StyleIconAdapter;
import com.dalralia.itc.paperless.adapter.StyleTextAdapter;
import com.dalralia.itc.paperless.util.ActivityTracker;
import com.dalralia.itc.paperless.util.StyleConfig;
import com.dalralia.itc.paperless.util.ToastUtils;
import com.dalralia.itc.paperless.widget.custom.RichEditorView;

public class JiLuEditTextActivity extends Activity implements View.OnClickListener{

    private LinearLayout backButton;/*返回按钮*/
    private TextView saveText;/*保存按钮*/
    private ImageView undoButton;/*撤销按钮*/
    private ImageView redoButton;/*重做按钮*/
    private LinearLayout sizeLayout;
    private TextView sizeText;/*设置字体大小*/
    private ImageView boldButton;/*设置粗体*/
    private ImageView italicButton;/*设置斜体*/
    private ImageView underlineButton;/*设置下划线*/
    private ImageView strikeButton;/*设置删除线*/
    private LinearLayout colorLayout;
    private TextView colorText;/*设置字体颜色*/
    private ImageView indentRightButton;/*设置缩进右*/
    private ImageView indentLeftButton;/*设置缩进左*/
    private LinearLayout alignLayout;
    private TextView alignText;/*设置字体对齐方式*/
    private EditText titleEdit;  // 标题内容
    private RichEditorView editor;// 备忘录内容

    /**
     * Click counters for the four toggle buttons, of which only the parity is read: even means the
     * next click highlights the button, odd means it turns it back to white. They start at 0, so
     * the first click highlights.
     */
    private int boldCount = 0;/*粗体点击事件标识*/
    private int italicCount = 0;/*斜体计数*/
    private int underlineCount = 0;/*下划线计数*/
    private int strikeCount = 0;/*删除线计数*/

    /**
     * Order matters here: initView must run right after setContentView, because every later step
     * uses the fields it fills from that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jilu_edit);
        // 初始化view
        initView();

        ActivityTracker.addActivity("JiLuEditTextActivity",this);//加入栈管理
        // 设置颜色
        setTextDrawable(colorText, ContextCompat.getDrawable(this, R.mipmap.pen_icon_cool_int_1_nor));
        // 设置对齐方式
        setTextDrawable(alignText,ContextCompat.getDrawable(this, R.mipmap.ic_jilu_align_left2));

        // 设置相关参数
        editor.setEditorHeight(200);  // 编辑框高度
        // Body defaults are 14 for the font size and black for the text; a size or color picked
        // from the popups later changes these through the editor's own setters.
        editor.setEditorFontSize(14); // 字体大小
        editor.setEditorFontColor(Color.BLACK); // 字体颜色

        editor.setPadding(20, 10, 10, 10); // 内边距
        editor.setHint(getResources().getString(R.string.meeting_jilu_remine_content)); // 编辑框提示语
        // 已保存的便签
        titleEdit.setText(AppPrefs.getInstance().getString("jiluTitle"));
        // Restores the last saved note under the same two keys that the save branch of onClick
        // writes: the title as plain text, and the body by parsing the stored HTML back into
        // styled text.
        editor.setText(Html.fromHtml(AppPrefs.getInstance().getString("jiluContent")));
    }

    /**
     * Looks up every toolbar view and both text fields, then makes this activity the click
     * listener for thirteen views. sizeText, colorText and alignText get no listener and are
     * reached only through their parent layouts.
     */
    private void initView() {
        backButton = (LinearLayout) findViewById(R.id.ll_jilu_back);
        saveText = (TextView) findViewById(R.id.tv_jilu_save);
        undoButton = (ImageView) findViewById(R.id.action_undo);
        redoButton = (ImageView) findViewById(R.id.action_redo);

        sizeLayout = (LinearLayout) findViewById(R.id.ll_select_size);
        sizeText = (TextView) findViewById(R.id.tv_text_size);
        boldButton = (ImageView) findViewById(R.id.action_bold);
        italicButton = (ImageView) findViewById(R.id.action_italic);
        underlineButton = (ImageView) findViewById(R.id.action_underline);
        strikeButton = (ImageView) findViewById(R.id.action_strikethrough);
        colorLayout = (LinearLayout) findViewById(R.id.ll_select_color);
        colorText = (TextView) findViewById(R.id.tv_cur_color);
        indentRightButton = (ImageView) findViewById(R.id.action_indent_right);
        indentLeftButton = (ImageView) findViewById(R.id.action_indent_left);
        alignLayout = (LinearLayout) findViewById(R.id.ll_select_align);
        alignText = (TextView) findViewById(R.id.tv_cur_align);
        titleEdit = (EditText) findViewById(R.id.edt_jilu_title);

        editor = (RichEditorView) findViewById(R.id.editor);//内容

        // 点击事件
        backButton.setOnClickListener(this);
        saveText.setOnClickListener(this);
        undoButton.setOnClickListener(this);
        redoButton.setOnClickListener(this);
        sizeLayout.setOnClickListener(this);
        boldButton.setOnClickListener(this);
        italicButton.setOnClickListener(this);
        underlineButton.setOnClickListener(this);
        strikeButton.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        indentRightButton.setOnClickListener(this);
        indentLeftButton.setOnClickListener(this);
        alignLayout.setOnClickListener(this);
    }

    /**
     * 置灰重做撤销
     */
    private void resetUndoRedoIcons(){
        // Restores both buttons to their normal icons and white backgrounds. It is called before
        // each styling action, so a highlight left by the last undo or redo does not persist.
        redoButton.setImageResource(R.mipmap.ic_redo);
        redoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        undoButton.setImageResource(R.mipmap.ic_undo);
        undoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    /**自定义窗体点击数据项方法
     * @param text   显示的TextView元素
     * @param style  标识Adapter(1-颜色，2-大小，3-对齐)
     * @param values 列表数据
     */
    private void showStylePopup(TextView text, int style, int[] values) {
        // Inflated without a parent because the PopupWindow, not a layout, hosts this view.
        View contentView = LayoutInflater.from(this).inflate(R.layout.style_pupopwindow_grid,null);

        GridView gridView = (GridView) contentView.findViewById(R.id.list_style_pup);

        // 根据类型设置GridView的适配器和窗口尺寸
        int width = 0;
        int height = 0;
        // style picks the adapter and window size: 1 is a color grid sized from dimension
        // resources and three small cells tall; 2 is a one-column text list 300 px wide that wraps
        // its content; 3 is a one-column icon list labelled with StyleConfig.alignNames at 290 by
        // 214 px. Any other value leaves no adapter and a 0 by 0 window.
        if (style == 1) {
            StyleGridAdapter adapter = new StyleGridAdapter(this, values);
            gridView.setAdapter(adapter);
            width = (int)getResources().getDimension(R.dimen.style_select_grid);
            // The cast applies before the multiplication: if style_select_grid_samll resolved to
            // 40.5 px, it becomes 40 and the window is 120 px tall.
            height = (int)getResources().getDimension(R.dimen.style_select_grid_samll)*3;
        } else if (style == 2) {
            gridView.setNumColumns(1);
            StyleTextAdapter adapter = new StyleTextAdapter(this, values);
            gridView.setAdapter(adapter);
            width = 300;
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (style == 3) {
            gridView.setNumColumns(1);
            StyleIconAdapter adapter = new StyleIconAdapter(this, values,StyleConfig.alignNames);
            gridView.setAdapter(adapter);
            width = 290;
            height = 214;
        }

        // 获取焦点
        final PopupWindow popup = new PopupWindow(contentView,width, height, true);
        // The constructor's last argument already made the window focusable. With focus, touches
        // and key presses go to the popup first.
        popup.setFocusable(true);
        // 点击外部popueWindow消失
        popup.setOutsideTouchable(true);
        // A background drawable is set because on older platform releases PopupWindow only
        // dismisses on an outside touch or a back press when it has one.
        popup.setBackgroundDrawable(ContextCompat.getDrawable(this,R.mipmap.style_popupwindow_bg));

        //将popup窗体赋值给自定义的GridView的tag属性
        gridView.setTag(popup);
        // 设置各项监听的事件处理
        gridView.setOnItemClickListener(new StyleItemClickListener(text, popup, values, style));

        // Anchored below the tapped label, shifted 15 px left and 5 px down.
        popup.showAsDropDown(text, -15, 5); // 设置窗口显示位置
        popup.update();
    }

    /**
     * Dispatches on view id. Each styling branch calls resetUndoRedoIcons first, so only the most
     * recent undo or redo keeps its highlight. Undo, redo, italic, underline and strike also clear
     * the indent highlight afterwards.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jilu_back:
                // 返回按钮
               finish();
                break;

            case R.id.tv_jilu_save:
                // 保存便签, 再次打开时显示
                AppPrefs.getInstance().put("jiluTitle", titleEdit.getText().toString());
                // The title is stored as plain text but the body as the editor's HTML, which
                // onCreate parses back with Html.fromHtml.
                AppPrefs.getInstance().put("jiluContent", editor.getHtml());
                ToastUtils.show(this, "保存成功");
                break;

            case R.id.action_undo:
                // 撤销键
                redoButton.setImageResource(R.mipmap.ic_redo);
                redoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                // Undo is highlighted and redo restored, so at most one of the two shows the
                // pressed state.
                undoButton.setImageResource(R.mipmap.ic_undo2);
                undoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_login_bottom));
                editor.undo();
                resetIndentColors();
                break;

            case R.id.action_redo:
                // 重做键
                undoButton.setImageResource(R.mipmap.ic_undo);
                undoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                redoButton.setImageResource(R.mipmap.ic_redo2);
                redoButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_login_bottom));
                editor.redo();
                resetIndentColors();
                break;

            case R.id.ll_select_size:
                resetUndoRedoIcons();
                // 设置字体大小
                showStylePopup(sizeText, 2, StyleConfig.fontSizes);
                break;

            case R.id.action_bold:
                // 粗体
                if (boldCount%2 == 0) {
                    resetUndoRedoIcons();
                    boldButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_login_bottom));
                    editor.setBold();
                } else if (boldCount%2 == 1) {
                    resetUndoRedoIcons();
                    editor.setBold();
                    boldButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }
                boldCount++;
                break;

            case R.id.action_italic:
                // 斜体
                resetUndoRedoIcons();
                // Same parity toggle as bold, applied to italic; underline and strike below follow
                // the identical pattern with their own counters.
                if (italicCount%2 == 0) {
                    resetUndoRedoIcons();
                    italicButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_login_bottom));
                    editor.setItalic();
                } else if ((italicCount%2 == 1)) {
                    editor.setItalic();
                    italicButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }
                italicCount++;
                resetIndentColors();
                break;

            case R.id.action_underline:
                // 下划线
                resetUndoRedoIcons();
                if (underlineCount%2 == 0) {
                    resetUndoRedoIcons();
                    underlineButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_login_bottom));
                    editor.setUnderline();
                } else if (underlineCount%2 == 1) {
                    editor.setUnderline();
                    underlineButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }
                underlineCount++;
                resetIndentColors();
                break;

            case R.id.action_strikethrough:
                // 设置删除线
                resetUndoRedoIcons();
                if (strikeCount%2 == 0) {
                    resetUndoRedoIcons();
                    strikeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_login_bottom));
                    editor.setStrikeThrough();
                } else if (strikeCount%2 == 1) {
                    editor.setStrikeThrough();
                    strikeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                }
                strikeCount++;
                resetIndentColors();
                break;

            case R.id.ll_select_color:
                // 设置字体颜色
                resetUndoRedoIcons();
                // Colors use the grid adapter (style 1) over StyleConfig.colorIcons, whose entries
                // are drawable ids shown in the grid and later placed under colorText.
                showStylePopup(colorText, 1, StyleConfig.colorIcons);
                break;

            case R.id.action_indent_right:
                // 缩进（右）
                resetUndoRedoIcons();
                // The right and left indent highlights exclude each other. The last one pressed
                // stays highlighted until an undo, redo, italic, underline or strike click clears
                // it.
                indentRightButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_login_bottom));
                indentLeftButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                editor.setIndent();
                break;

            case R.id.action_indent_left:
                // 缩进（左）
                resetUndoRedoIcons();
                indentLeftButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_login_bottom));
                indentRightButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
                editor.setOutdent();
                break;

            case R.id.ll_select_align:
                // 设置字体对齐方式
                resetUndoRedoIcons();
                // Alignment uses the icon adapter (style 3); in StyleItemClickListener, positions
                // 0, 1 and 2 mean left, center and right.
                showStylePopup(alignText, 3, StyleConfig.alignIcons);
                break;

        }
    }

    // 置灰缩进
    private void resetIndentColors() {
        // Whites both indent buttons without changing the editor's indentation.
        indentRightButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        indentLeftButton.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
    }

    // 设置TextView底部的图标
    private static void setTextDrawable(TextView v, Drawable d) {
        // Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, draws with the drawable's own bounds. Here that is a 26 by 26 px square placed
        // below the text.
        d.setBounds(0, 0, 26, 26);
        v.setCompoundDrawables(null, null, null, d);
    }

    /*自定义List子项单击监听器*/
    public final class StyleItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * The label that shows the pick, the popup to close, the adapter's values and the
         * showStylePopup style code (1 color, 2 size, 3 align).
         */
        private TextView target;
        private PopupWindow popup;
        private int[] values;
        private int mode;

        public StyleItemClickListener(TextView target, PopupWindow popup, int[] values, int mode) {
            this.target = target;
            this.popup = popup;
            this.values = values;
            this.mode = mode;
        }

        // gridView中的每一个item的点击事件
        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup is closed before any style is applied; showStylePopup always passes a
            // non-null window.
            if (popup != null) {
                popup.dismiss();// 关闭窗口
            }
            if (mode == 1) {
                // 选择字体颜色
                Drawable d = ContextCompat.getDrawable(JiLuEditTextActivity.this, values[position]);
                d.setBounds(0, 0, 26, 26);
                target.setCompoundDrawables(null, null, null, d); // 设置颜色符号
                editor.setTextColor(StyleConfig.colorValues[position]);
                // 该方法在焦点获得得前提下执行是效果
                if (titleEdit.isFocused()){
                    titleEdit.setTextColor(StyleConfig.colorValues[position]);
                }
            } else if (mode == 2){
                // 设置字体大小
                sizeText.setText("字号：" + StyleConfig.fontSizes[position]);
                editor.setFontSize(StyleConfig.editorFontSizes[position]);
                // 该方法在焦点获得得前提下执行是效果
                if (titleEdit.isFocused()){
                    titleEdit.setTextSize(StyleConfig.fontSizes[position]);
                }

            } else if (mode == 3) {
                // 设置对齐方式左中右
                setTextDrawable(alignText,ContextCompat.getDrawable(JiLuEditTextActivity.this,StyleConfig.alignSelectedIcons[position]));
                // A position beyond 2 changes the icon but applies no alignment to the body.
                if (position == 0) {
                    editor.setAlignLeft();
                } else if (position == 1) {
                    editor.setAlignCenter();
                } else if (position == 2) {
                    editor.setAlignRight();
                }
                // 该方法在焦点获得得前提下执行是效果
                if (titleEdit.isFocused()){
                    if (position == 0){
                        // Padding sits on the aligned side: 10 px on the left for left, none for
                        // centered, 10 px on the right for right, which keeps the title text off
                        // the edge.
                        titleEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        titleEdit.setPadding(10,0,0,0);
                    }else if (position == 1){
                        titleEdit.setGravity(Gravity.CENTER);
                        titleEdit.setPadding(0,0,0,0);
                    }else if (position == 2){
                        titleEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                        titleEdit.setPadding(0,0,10,0);
                    }
                }
            }
        }
    }
}

/*
 * Builds one labelled form row from mp_update_item_edit and picks its body from styled attributes:
 * a text field, a photo area, a BtnItemView toggle or a radio group. The constructor reads the
 * attributes, inflates the layout and caches the children in final fields. It then applies title,
 * content, hint, mode, editability and input type, with layoutType and mode settling visibility.
 * Callers then work through setters and getters that forward to the children: getContent for text,
 * getRadio for the radio choice, getCheck for the toggle and getSelectImage for the image path.
 * Click listeners set on the row reach only the text field.
 */
package com.evratia.app.me.update_mp.activity.update_mp;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evratia.R;

import java.util.HashMap;

import app.main.ui.me.update.profile.listener.PhotoClickListener;
import base.common.core.ext.ViewExtensions;

import r1.n.f;

public final class UpdateItemView extends ConstraintLayout {

    public ImageSelectListener imageSelectListener;

    /**
     * Lazily created cache, used only by setMode for the view10 divider.
     */
    public HashMap viewCache;

    public final BtnItemView btnItem;
    public final View photoView;
    public final TextView titleView;
    public final EditText editText;
    public final ImageView selectImageView;
    public final View photoImage;
    public final View photoText;

    public final LinearLayout radioParent;

    public final RadioGroup radioGroup;
    public final RadioButton maleRadio;
    public final RadioButton femaleRadio;

    /**
     * Path last given to setImage or setSelectImage. It is null until the constructor's last step
     * sets it to empty text, so getImage returns "" on a fresh row.
     */
    public String selectImagePath;

    public UpdateItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        String title;
        int layoutType;
        int mode;
        String content;
        String hint;
        boolean isEditable;
        Integer inputType;

        Context context2 = getContext();
        TypedArray obtainStyledAttributes =
                context2.getTheme().obtainStyledAttributes(attributeSet, R.styleable.UpdateItemView, 0, 0);
        // The indices are positions in R.styleable.UpdateItemView. Indices 4 and 5 are read but
        // their values are dropped. Missing values default to null text, 0 for layoutType and
        // mode, editable true and input type 1.
        try {
            title = obtainStyledAttributes.getString(10);
            layoutType = obtainStyledAttributes.getInt(7, 0);
            mode = obtainStyledAttributes.getInt(6, 0);
            content = obtainStyledAttributes.getString(0);
            hint = obtainStyledAttributes.getString(2);
            obtainStyledAttributes.getBoolean(4, false);
            isEditable = obtainStyledAttributes.getBoolean(1, true);
            obtainStyledAttributes.getString(5);
            inputType = obtainStyledAttributes.getInt(3, 1);
        } finally {
            // Recycling in finally releases the TypedArray even if a read throws, and it must not
            // be read after this.
            obtainStyledAttributes.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.mp_update_item_edit, this, true);
        this.btnItem = (BtnItemView) findViewById(R.id.item_btnitem);
        this.photoView = findViewById(R.id.photo);
        this.titleView = (TextView) findViewById(R.id.edit_update_title);
        this.editText = (EditText) findViewById(R.id.edit_update_edit);
        ConstraintLayout editParent = (ConstraintLayout) findViewById(R.id.update_edit_parent);
        this.selectImageView = (ImageView) findViewById(R.id.image_select_btn);
        this.photoImage = findViewById(R.id.photo_image);
        this.photoText = findViewById(R.id.photo_text);
        this.radioParent = (LinearLayout) findViewById(R.id.radiogp);
        this.radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        this.maleRadio = (RadioButton) findViewById(R.id.nan);
        this.femaleRadio = (RadioButton) findViewById(R.id.nv);
        // Null text attributes become empty text, so these setters never receive null from the
        // constructor.
        setTitle(title == null ? "" : title);
        setRImage(mode);
        setRContent(content == null ? "" : content);
        setHint(hint == null ? "" : hint);
        // Mode sets the first visibility of the toggle, photo area and text field. The layoutType
        // and mode checks below then adjust it.
        setMode(mode);
        setEdittable(isEditable);
        Integer valueOf = Integer.valueOf(layoutType);
        // layoutType 0 hides the radio area (8 is View.GONE) and shows the text field (0 is
        // View.VISIBLE). layoutType 1 shows the radio area and leaves the text field as mode set
        // it. For example, mode 1 with layoutType 0 hides the text field in setMode, shows it
        // again here and hides it once more below.
        if (valueOf != null && valueOf.intValue() == 0) {
            ViewGroup viewGroup = this.radioParent;
            if (viewGroup != null) {
                viewGroup.setVisibility(8);
            }
            EditText editText2 = this.editText;
            if (editText2 != null) {
                editText2.setVisibility(0);
            }
        } else if (valueOf != null && valueOf.intValue() == 1) {
            LinearLayout linearLayout = this.radioParent;
            if (linearLayout != null) {
                linearLayout.setVisibility(0);
            }
        }
        Integer valueOf2 = Integer.valueOf(mode);
        // Runs after the layoutType step, so mode 1 always ends with the text field hidden.
        if (valueOf2 != null && valueOf2.intValue() == 1) {
            EditText editText4 = this.editText;
            if (editText4 != null) {
                editText4.setVisibility(8);
            }
        }
        setInputType(inputType);
        // PhotoClickListener receives both the row and the constructor's context.
        this.photoView.setOnClickListener(new PhotoClickListener(this, context));
        this.selectImagePath = "";
    }

    /**
     * Returns the toggle's open state, or false when the layout has no BtnItemView.
     */
    public final boolean getCheck() {
        BtnItemView btnItemView = this.btnItem;
        if (btnItemView != null) {
            return btnItemView.open;
        }
        return false;
    }

    /**
     * Switches the row to photo display whatever the mode. The path is stored and passed with
     * ViewExtensions.imageOptions to the call chain ending in selectImageView. photoImage,
     * photoText, the toggle and the text field are hidden and photoView is shown.
     */
    public final void setImage(String url) {
        this.selectImagePath = url;
        ImageView imageView = this.selectImageView;
        if (imageView != null) {
            d.e.a.b.e(getContext()).s(this.selectImagePath).a(ViewExtensions.imageOptions).B(imageView);
        }
        View view = this.photoImage;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        View view2 = this.photoText;
        if (view2 != null) {
            view2.setVisibility(View.GONE);
        }
        BtnItemView btnItemView = this.btnItem;
        if (btnItemView != null) {
            btnItemView.setVisibility(View.GONE);
        }
        View view3 = this.photoView;
        if (view3 != null) {
            view3.setVisibility(View.VISIBLE);
        }
        EditText editText2 = this.editText;
        if (editText2 != null) {
            editText2.setVisibility(View.GONE);
        }
    }

    /**
     * Mode 0 shows only the text field, mode 1 shows only the photo area and also hides divider
     * view10, and mode 2 shows the toggle and the text field. Any other value changes nothing,
     * e.g. setMode(3) keeps the current visibility.
     */
    public final void setMode(int mode) {
        if (mode != 0) {
            if (mode == 1) {
                BtnItemView btnItemView2 = this.btnItem;
                if (btnItemView2 != null) {
                    btnItemView2.setVisibility(View.GONE);
                }
                View photo = this.photoView;
                if (photo != null) {
                    photo.setVisibility(View.VISIBLE);
                }
                EditText editText2 = this.editText;
                if (editText2 != null) {
                    editText2.setVisibility(View.GONE);
                }
                // view10 is looked up once through viewCache and reused on later mode 1 calls.
                int view10 = R.id.view10;
                if (this.viewCache == null) {
                    this.viewCache = new HashMap();
                }
                View divider = (View) this.viewCache.get(view10);
                if (divider == null) {
                    divider = findViewById(view10);
                    this.viewCache.put(view10, divider);
                }
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            } else if (mode == 2) {
                BtnItemView btnItemView3 = this.btnItem;
                if (btnItemView3 != null) {
                    btnItemView3.setVisibility(View.VISIBLE);
                }
                View photo = this.photoView;
                if (photo != null) {
                    photo.setVisibility(View.GONE);
                }
                EditText editText3 = this.editText;
                if (editText3 != null) {
                    editText3.setVisibility(View.VISIBLE);
                }
            }
        } else {
            BtnItemView btnItemView4 = this.btnItem;
            if (btnItemView4 != null) {
                btnItemView4.setVisibility(View.GONE);
            }
            View photo = this.photoView;
            if (photo != null) {
                photo.setVisibility(View.GONE);
            }
            EditText editText4 = this.editText;
            if (editText4 != null) {
                editText4.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the text after passing it through f.m. If editText is missing, String.valueOf turns
     * null into the text "null", so the result is never null.
     */
    public final String getContent() {
        EditText editText2 = this.editText;
        Editable text;
        CharSequence charSequence;
        if (editText2 != null && (text = editText2.getText()) != null) {
            charSequence = f.m(text);
        } else {
            charSequence = null;
        }
        return String.valueOf(charSequence);
    }

    public final String getHint() {
        EditText editText2 = this.editText;
        Editable text;
        CharSequence charSequence;
        if (editText2 != null && (text = editText2.getText()) != null) {
            charSequence = f.m(text);
        } else {
            charSequence = null;
        }
        return String.valueOf(charSequence);
    }

    public final String getImage() {
        return this.selectImagePath;
    }

    /**
     * Maps the checked button id to 1 for nan, 2 for nv and 0 otherwise. With nothing checked,
     * getCheckedRadioButtonId gives -1 and the result is 0, the same as when the group is missing.
     */
    public final int getRadio() {
        RadioGroup radioGroup2 = this.radioGroup;
        Integer valueOf = radioGroup2 != null ? Integer.valueOf(radioGroup2.getCheckedRadioButtonId()) : null;
        return (valueOf == null || valueOf.intValue() != R.id.nan) ? (valueOf == null || valueOf.intValue() != R.id.nv) ? 0 : 2 : 1;
    }

    public final String getSelectImage() {
        return this.selectImagePath;
    }

    /**
     * Forwards to BtnItemView.setOpen, so the toggle's visible sub-layout follows the new state.
     */
    public final void setBtnOpen(boolean z) {
        BtnItemView btnItemView = this.btnItem;
        if (btnItemView != null) {
            btnItemView.setOpen(z);
        }
    }

    public final void setContent(String str) {
        EditText editText2 = this.editText;
        if (editText2 != null) {
            editText2.setText(str);
        }
    }

    public final void setEdittable(boolean z) {
        EditText editText2 = this.editText;
        if (editText2 != null) {
            ViewExtensions.setEditable(editText2, z);
        }
    }

    public final void setHint(String str) {
        EditText editText2 = this.editText;
        if (editText2 != null) {
            editText2.setHint(str);
        }
    }

    /**
     * The constructor passes the input type attribute here, default 1.
     */
    public final void setInputType(int i) {
        EditText editText2 = this.editText;
        if (editText2 != null) {
            editText2.setInputType(i);
        }
    }

    /**
     * Listeners set on the row, such as the ones UpdateWorksActivity attaches, go to the text
     * field rather than the row itself. The null check covers calls made before editText is
     * assigned.
     */
    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        EditText editText2 = this.editText;
        if (editText2 != null) {
            editText2.setOnClickListener(onClickListener);
        }
    }

    public final void setOnImageSelectListener(ImageSelectListener imageSelectListener2) {
        this.imageSelectListener = imageSelectListener2;
    }

    public final void setRContent(String str) {
        EditText editText2 = this.editText;
        if (editText2 != null) {
            editText2.setText(str);
        }
    }

    public final void setRImage(int i) {
    }

    public final void setSelectImage(String str) {
        this.selectImagePath = str;
    }

    public final void setTitle(String str) {
        TextView titleView2 = this.titleView;
        if (titleView2 != null) {
            titleView2.setText(str);
        }
    }

    /**
     * Callback type held in imageSelectListener; it receives an image path as text.
     */
    public interface ImageSelectListener {
        void onImageSelected(String str);
    }
}

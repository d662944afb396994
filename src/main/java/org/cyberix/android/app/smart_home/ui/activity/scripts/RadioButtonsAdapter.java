/*
 * Shows a single-choice list of EnumValue items, keeping the chosen row in selectedIndex and
 * redrawing the old and new rows when it moves. Row clicks from RadioItemClickListener and changes
 * of the trailing radio both go through selectItem, which then runs the optional onSelected
 * callback. Each row's leading slot shows a small state icon, a guard shield from
 * RadioItemViewHolder.getGuardIcon, a large picture looked up by resource name, or nothing, as
 * iconType decides. The constructor always sets modeEnabled, so rows use the mode list item
 * layouts.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.helpers.AppHelper;
import app.targetcache.AppHelpers;
import views.ViewInflater;
import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.house.EnumValue;
import app.recycler.BaseViewHolder;
import app.recycler.RecyclerAdapter;
import app.ui.widgets.ContentType;
import app.ui.widgets.ListItemHeader;

public final class RadioButtonsAdapter extends RecyclerAdapter {

    public final boolean modeEnabled;
    /**
     * The list passed to the constructor is held as is, not copied, so outside edits need a notify
     * call to show.
     */
    public ArrayList items;
    public final RadioButtonsAdapter$IconType iconType;
    /**
     * Optional; null means nothing runs after a selection change.
     */
    public final Runnable onSelected;

    /**
     * Ignores NO_POSITION and a repeat of the current index, so the callback only runs on a real
     * change. Example: moving from 2 to 5 redraws rows 2 and 5, then runs onSelected once; moving
     * from NO_POSITION to 0 redraws only row 0.
     */
    public static void selectItem(RadioButtonsAdapter adapter, int newPosition) {
        if (newPosition != RecyclerView.NO_POSITION && newPosition != adapter.selectedIndex) {
            int oldPosition = adapter.selectedIndex;
            adapter.selectedIndex = newPosition;
            if (oldPosition != RecyclerView.NO_POSITION) {
                adapter.notifyItemChanged(oldPosition);
            }
            adapter.notifyItemChanged(newPosition);
            if (adapter.onSelected != null) {
                adapter.onSelected.run();
            }
        }
    }

    /**
     * Index into items of the chosen entry, or NO_POSITION before any choice.
     */
    public int selectedIndex = RecyclerView.NO_POSITION;

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        RadioItemViewHolder radioHolder = (RadioItemViewHolder) holder;
        Context context = radioHolder.itemView.getContext();
        // The holder's adapter is this adapter, since onCreateViewHolder passes this to every
        // holder.
        RadioButtonsAdapter adapter = radioHolder.adapter;

        if (adapter.modeEnabled) {
            var title = ((EnumValue) adapter.items.get(position)).getLocalizedTitle(context);
            var item = radioHolder.modeItem;

            item.setHeader(new ListItemHeader(title));
            item.setIsSecondary(true);

            // detach the listener so that restoring the checked state does not trigger a selection
            AppHelper.setTrailingRadioChangeListener(item, null);
            AppHelper.setTrailingRadioChecked(item, adapter.selectedIndex == position);
            // The listener reads the holder's position when the event fires, not the position
            // bound here, so it stays correct after rows move.
            AppHelper.setTrailingRadioChangeListener(item, checked -> { selectItem(radioHolder.adapter, radioHolder.getItemPosition()); return kotlin.Unit.INSTANCE; });

            // Small and guard types share the icon slot and secondary tint; only where the
            // drawable comes from differs.
            if (adapter.iconType == RadioButtonsAdapter$IconType.SMALL_ICON || adapter.iconType == RadioButtonsAdapter$IconType.GUARD_ICON) {
                item.setLeadingItem(ContentType.ICON);
                if (adapter.iconType == RadioButtonsAdapter$IconType.GUARD_ICON) {
                    AppHelper.setLeadingIconRes(item, RadioItemViewHolder.getGuardIcon((EnumValue) adapter.items.get(position)));
                    AppHelper.setLeadingIconTint(item, R.color.icon_secondary);
                } else {
                    // Small icons come from AppHelpers.getStateIconRes keyed by the item's id.
                    AppHelper.setLeadingIconRes(item, AppHelpers.getStateIconRes(((EnumValue) adapter.items.get(position)).id));
                    AppHelper.setLeadingIconTint(item, R.color.icon_secondary);
                }
            } else if (adapter.iconType == RadioButtonsAdapter$IconType.BIG_ICON) {
                item.setLeadingItem(ContentType.IMAGE);
                var iconName = ((EnumValue) adapter.items.get(position)).getIconName();

                int iconId;
                // An empty icon name uses the default scenario picture; a name with no matching
                // drawable makes getIdentifier return 0, which is replaced by the same default
                // below.
                if (iconName.isEmpty()) {
                    iconId = R.drawable.script_pic_scenario;
                } else {
                    iconId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                }
                ImageView itemIcon = item.findViewById(R.id.leading);
                // The leading image view may be missing from the layout, and then no picture is
                // set.
                if (itemIcon != null) {
                    itemIcon.setImageResource(iconId != 0 ? iconId : R.drawable.script_pic_scenario);
                }
            } else {
                // Types without icons clear the leading slot, so a recycled row keeps no old icon.
                item.setLeadingItem(ContentType.EMPTY);
            }
            return;
        }

        ImageView imageView = radioHolder.icon;
        var title = ((EnumValue) adapter.items.get(position)).getLocalizedTitle(context);
        radioHolder.title.setText(title);
        radioHolder.checkBox.setCheckedAnimated(adapter.selectedIndex == position, true);

        if (adapter.iconType == RadioButtonsAdapter$IconType.SMALL_ICON || adapter.iconType == RadioButtonsAdapter$IconType.GUARD_ICON) {
            imageView.setVisibility(View.VISIBLE);
            if (adapter.iconType == RadioButtonsAdapter$IconType.GUARD_ICON) {
                imageView.setImageResource(RadioItemViewHolder.getGuardIcon((EnumValue) adapter.items.get(position)));
            } else {
                switch (((EnumValue) adapter.items.get(position)).id) {
                    case "armed":
                        imageView.setImageResource(R.drawable.ic_security_shield_check_done);
                        break;
                    case "idle":
                        imageView.setImageResource(R.drawable.ic_security_shield);
                        break;
                    case "alarmed":
                        imageView.setImageResource(R.drawable.ic_security_shield_crack);
                        break;
                    case "atHome":
                        imageView.setImageResource(R.drawable.ic_building_house_with_man);
                        break;
                    case "notAtHome":
                        imageView.setImageResource(R.drawable.ic_building_house);
                        break;
                    case "onHoliday":
                        imageView.setImageResource(R.drawable.ic_unsorted_umbrella);
                        break;
                    default:
                        imageView.setImageResource(R.drawable.ic_map_geo_briefcase);
                        break;
                }
            }
            imageView.setImageTintList(ColorStateList.valueOf(context.getColor(R.color.grayBlue)));
        } else if (adapter.iconType == RadioButtonsAdapter$IconType.BIG_ICON) {
            imageView.setVisibility(View.VISIBLE);
            var iconName = ((EnumValue) adapter.items.get(position)).getIconName();

            int iconId;
            if (iconName.isEmpty()) {
                iconId = R.drawable.script_pic_scenario;
            } else {
                iconId = context.getResources().getIdentifier(iconName, "drawable", context.getPackageName());
            }
            imageView.setImageResource(iconId);

            var lp = imageView.getLayoutParams();
            lp.height = context.getResources().getDimensionPixelSize(R.dimen.script_icon_size);
            lp.width = context.getResources().getDimensionPixelSize(R.dimen.script_icon_size);
            imageView.setLayoutParams(lp);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public RadioButtonsAdapter(ArrayList items, RadioButtonsAdapter$IconType iconType, Runnable onSelected) {
        this.items = items;
        this.iconType = iconType;
        this.onSelected = onSelected;
        modeEnabled = true;
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        if (modeEnabled) {
            // Big picture items use the script pick layout; every other icon type uses the house
            // mode layout.
            if (iconType == RadioButtonsAdapter$IconType.BIG_ICON) {
                layoutId = R.layout.item_script_pick;
            } else {
                layoutId = R.layout.item_house_mode;
            }
        } else {
            layoutId = R.layout.layout_script_item_checkable;
        }
        return new RadioItemViewHolder(this, ViewInflater.inflate(parent, layoutId, parent, false));
    }
}

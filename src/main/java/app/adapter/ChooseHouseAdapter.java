/*
 * Shows a selectable list of houses, controllers or network types, optionally followed by one
 * add-button row. setItems turns each source object into a ControllerItem, appends an AddItem when
 * showAddItem is set, and refreshes the whole list. getItemViewType picks a layout for each
 * position, onCreateViewHolder inflates it, and onBindViewHolder fills the row from items and
 * selectedId. setSelectedId stores the new selection and rebinds every row, so the old and new
 * radio states both update.
 */
package app.adapter;

import util.StringFormatter;
import actions.ClickDispatcher;
import app.helpers.AppHelper;
import app.ui.binding.ButtonPlainRowBinding;
import app.ui.binding.ListItemPairBinding;
import app.ui.binding.StepCameraAbilityBinding;
import app.ui.widgets.ListItemHeader;
import app.util2.SharedHelpers;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.recycler.BaseViewHolder;
import app.recycler.RecyclerAdapter;

import org.cyberix.android.app.smart_home_services.R;
import org.cyberix.android.core.ui.CyberixCheckbox;
import org.cyberix.android.designapi.CyberixButtonPlain;
import org.cyberix.android.designapi.CyberixListItem;
import org.cyberix.android.iotapi.entity.house.Controller;
import org.cyberix.android.iotapi.entity.house.ControllerModel;
import org.cyberix.android.iotapi.entity.house.House;

import app.events.ActivityEventCallback;

public final class ChooseHouseAdapter extends RecyclerAdapter {

    /**
     * Called with the add row's click; the add button passes it to ClickListener.
     */
    public final ActivityEventCallback onAddClick;
    /**
     * Handed to ClickDispatcher for list rows and to CheckboxItemHolder for checkbox rows.
     */
    public final ActivityEventCallback onItemClick;
    /**
     * Holds ControllerItem entries, plus at most one trailing AddItem added by setItems.
     */
    public final ArrayList items;
    /**
     * Read only inside setItems, so a change takes effect at the next setItems call.
     */
    public boolean showAddItem;
    /**
     * Compared with an item's id in radio rows and with its title in checkbox rows.
     */
    public String selectedId;

    public ChooseHouseAdapter(ActivityEventCallback onItemClick, ActivityEventCallback onAddClick) {
        super();
        this.items = new ArrayList();
        this.showAddItem = true;
        this.selectedId = "";
        this.onAddClick = onAddClick;
        this.onItemClick = onItemClick;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is the radio-style row. getItemViewType returns it for every item that is
        // not an AddItem.
        if (viewType == 0) {
            View view = StringFormatter.inflate(parent, R.layout.layout_wizard_choose_house_view, parent, false);
            return new ListItemHolder(view);
        }
        if (viewType == 2) {
            View view = StringFormatter.inflate(parent, R.layout.core_ui_choose_view, parent, false);
            return new CheckboxItemHolder(view, onItemClick);
        }
        // Any other type, including 1 for AddItem, gets the button row built by hand.
        View view = StringFormatter.inflate(parent, R.layout.layout_change_devices, parent, false);
        BindingHolder holder = new BindingHolder(view);
        CyberixButtonPlain addButton = (CyberixButtonPlain) SharedHelpers.findChildViewById(view, R.id.addDevices);
        // Fails at once with the missing id's resource name, rather than binding a row without its
        // button.
        if (addButton == null) {
            String resourceName = view.getResources().getResourceName(R.id.addDevices);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        holder.binding = new ButtonPlainRowBinding((LinearLayout) view, addButton, 0);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Guards the items.get(0) just below.
        if (items.isEmpty()) return;

        // The add button's label depends on the first item's local flag; it stays false when the
        // first item is not a ControllerItem.
        boolean hasController = false;
        if (items.get(0) instanceof ControllerItem) {
            hasController = ((ControllerItem) items.get(0)).local;
        }

        if (holder instanceof ListItemHolder) {
            ControllerItem item = (ControllerItem) items.get(position);
            String selected = selectedId;
            ListItemHolder viewHolder = (ListItemHolder) holder;
            ListItemPairBinding binding = viewHolder.binding;
            String title;
            // A non-zero titleResId wins over title, so network-type and virtual-hub rows show
            // localized names.
            if (item.titleResId != 0) {
                title = binding.firstItem.getContext().getString(item.titleResId);
            } else {
                title = String.valueOf(item.title);
            }
            View itemView = binding.firstItem;
            CyberixListItem header = binding.secondItem;
            header.setHeader(new ListItemHeader(title));
            // The radio is set in code and its own click is disabled, so only the row click
            // changes the selection, through onItemClick.
            boolean isSelected = String.valueOf(item.id).equals(selected);
            AppHelper.setLeadingRadioChecked(header, isSelected);
            AppHelper.setLeadingRadioNotClickable(header);
            ActivityEventCallback onItemClick = this.onItemClick;
            View.OnClickListener listener = new ClickDispatcher(onItemClick, 2, item);
            header.setOnClickListener(listener);

            // Inactive rows are disabled and drawn at 50% alpha, and their hint shows statusResId,
            // for example house_under_guard for a guarded house.
            if (!item.active) {
                AppHelper.setLeadingRadioEnabled(header, false);
                header.setEnabled(false);
                itemView.setAlpha(0.5f);
                String statusText = itemView.getContext().getString(item.statusResId);
                header.setHint(statusText);
            } else {
                // Every branch sets the hint, enabled state and alpha, because a recycled holder
                // would otherwise keep the previous row's look.
                if (item.enabled) {
                    String code = itemView.getContext().getString(R.string.available_new_ir_devices);
                    header.setHint(code);
                    header.setHintColor(R.color.azure_primary);
                } else {
                    header.setHint(null);
                }
                AppHelper.setLeadingRadioEnabled(header, true);
                header.setEnabled(true);
                itemView.setAlpha(1.0f);
            }
        } else if (holder instanceof CheckboxItemHolder) {
            CheckboxItemHolder checkboxHolder = (CheckboxItemHolder) holder;
            Object rawItem = items.get(position);
            ControllerItem item = (ControllerItem) rawItem;
            // The holder keeps its current item so its click callback can report it.
            checkboxHolder.item = item;
            String selected = selectedId;
            StepCameraAbilityBinding binding = checkboxHolder.binding;

            // Inactive checkbox rows cannot be clicked and their text is filled into the
            // available_for_pro format string.
            if (!item.active) {
                CyberixCheckbox checkbox = (CyberixCheckbox) binding.storeProducer;
                checkbox.setClickable(false);
                ConstraintLayout container = (ConstraintLayout) binding.extrasProducer;
                container.setClickable(false);
                ConstraintLayout itemLayout = (ConstraintLayout) binding.owner;
                itemLayout.setAlpha(0.5f);
                TextView title = (TextView) binding.viewModel;
                Resources resources = title.getContext().getResources();
                int fmt = R.string.available_for_pro;
                String raw = resources.getString(fmt);
                String devText = String.valueOf(item.title);
                title.setText(String.format(raw, devText));
            } else {
                CyberixCheckbox checkbox = (CyberixCheckbox) binding.storeProducer;
                checkbox.setClickable(true);
                ConstraintLayout container = (ConstraintLayout) binding.extrasProducer;
                container.setClickable(true);
                ConstraintLayout itemLayout = (ConstraintLayout) binding.owner;
                itemLayout.setAlpha(1.0f);
                TextView text = (TextView) binding.viewModel;
                text.setText(String.valueOf(item.title));
            }
            TextView title = (TextView) binding.factoryProducer;
            title.setVisibility(View.GONE);
            CyberixCheckbox checkbox = (CyberixCheckbox) binding.storeProducer;
            // Checkbox rows match selectedId against the title, not the id.
            boolean checked = String.valueOf(item.title).equals(selected);
            checkbox.setCheckedAnimated(checked, false);
        } else {
            // Only the add row is left at this point.
            BindingHolder bindingHolder = (BindingHolder) holder;
            ButtonPlainRowBinding binding = bindingHolder.binding;
            int buttonTextResId;
            // Example: if the first item is a local controller, the button reads create_house_btn;
            // otherwise it reads add_controller_hint.
            if (hasController) {
                buttonTextResId = R.string.create_house_btn;
            } else {
                buttonTextResId = R.string.add_controller_hint;
            }
            String text = binding.rootView.getContext().getString(buttonTextResId);
            binding.btnMenu.setText(text);
            CyberixButtonPlain button = binding.btnMenu;
            AddHouseClick listener = new AddHouseClick(onAddClick);
            button.setOnClickListener(listener);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the trailing AddItem when there is one.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ArrayList items = this.items;
        if (items.get(position) instanceof AddItem) return 1;
        return 0;
    }

    /**
     * Replaces the contents of items in place, so the list reference stays the same.
     */
    public final void setItems(List source) {
        ArrayList target = items;
        target.clear();
        if (!source.isEmpty()) {
            Iterator iterator = source.iterator();
            while (iterator.hasNext()) {
                Object obj = iterator.next();
                // A house is active unless it is under guard; house_under_guard is its status
                // text.
                if (obj instanceof House) {
                    House house = (House) obj;
                    String id = house.getId();
                    String name = house.getTitle();
                    boolean active = !house.isUnderGuard();
                    ControllerItem item = new ControllerItem(id, name, active, R.string.house_under_guard, true, false);
                    target.add(item);
                } else if (obj instanceof ControllerModel) {
                    ControllerModel model = (ControllerModel) obj;
                    // Virtual controllers get a fixed title resource in place of their name; being
                    // available makes them active.
                    if (model.isVirtual()) {
                        ControllerItem item = new ControllerItem(model.getId(), R.string.virtual_mqtt_hub_title, model.isConnected(), false);
                        target.add(item);
                    } else {
                        ControllerItem item = new ControllerItem(model.getId(), model.getTitle(), model.isConnected(), R.string.unavailable, false, false);
                        target.add(item);
                    }
                } else if (obj instanceof String) {
                    String networkType = (String) obj;
                    int titleRes;
                    // A plain string is a network type and also the row's id. Only "ethernet" gets
                    // the Ethernet label; any other string is labelled Wi-Fi.
                    if (networkType.equals("ethernet")) {
                        titleRes = R.string.ethernet;
                    } else {
                        titleRes = R.string.wi_fi;
                    }
                    ControllerItem item = new ControllerItem(networkType, titleRes, true, false);
                    target.add(item);
                } else if (obj instanceof Controller) {
                    Controller controller = (Controller) obj;
                    ControllerItem item = ControllerItem.fromController(controller);
                    target.add(item);
                } else {
                    Controller ctrl = (Controller) obj;
                    ControllerItem item = ControllerItem.fromController(ctrl);
                    target.add(item);
                }
            }
        }
        // Added after every source item, so the add row is always last.
        if (showAddItem) {
            target.add(new AddItem());
        }
        notifyDataSetChanged();
    }

    public final void setSelectedId(String id) {
        // Rebinds every position, AddItem included, so both the old and the new selected rows
        // redraw.
        selectedId = id;
        notifyItemRangeChanged(0, items.size());
    }
}

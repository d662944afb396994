/*
 * ViewModel factory bound to one existing host view model: a HomeViewModel for kind 0 or a
 * HomeDevicesViewModel for kind 1, as its constructor sets. create stores the host in viewModels
 * under the requested class. For classes assignable to the host's type it returns the cached entry
 * for that class, and the code builds one reflectively through a Runnable constructor when no
 * entry exists. Any other class goes to the default NewInstanceFactory creation.
 */
package app.home2;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel;

public final class ViewModelFactory extends ViewModelProvider.NewInstanceFactory {
    public final int kind;
    /**
     * Maps each requested class to the view model handed out for it.
     */
    public final HashMap viewModels = new HashMap();
    public final ViewModel host;

    public ViewModelFactory(HomeViewModel viewModel) {
        super();
        this.kind = 0;
        this.host = viewModel;
    }

    public ViewModelFactory(HomeDevicesViewModel viewModel) {
        super();
        this.kind = 1;
        this.host = viewModel;
    }

    // The host is registered under the requested class before the lookup
    @Override
    public final ViewModel create(Class cls) {
        switch (this.kind) {
            case 0: {
                HomeViewModel homeViewModel = (HomeViewModel)this.host;
                this.viewModels.put(cls, homeViewModel);
                // isAssignableFrom admits HomeViewModel and its subclasses, so a request for an
                // unrelated ViewModel class goes to super.create.
                if (HomeViewModel.class.isAssignableFrom(cls)) {
                    if (!this.viewModels.containsKey(cls)) {
                        try {
                            // The class must declare a constructor taking a Runnable; it receives
                            // a ViewModelRemoval of this factory and the class.
                            homeViewModel = (HomeViewModel)cls.getConstructor(Runnable.class).newInstance(new ViewModelRemoval(this, cls));
                        }
                        catch (NoSuchMethodException | InstantiationException | InvocationTargetException | IllegalAccessException exception) {
                            // Any reflective failure, including a missing Runnable constructor, is
                            // rethrown unchecked with the class named in the message.
                            throw new RuntimeException("Cannot create an instance of " + cls, exception);
                        }
                        this.viewModels.put(cls, homeViewModel);
                    } else {
                        homeViewModel = (HomeViewModel)this.viewModels.get(cls);
                    }
                    return homeViewModel;
                } else {
                    // NewInstanceFactory builds the class through its no-argument constructor.
                    return super.create(cls);
                }
            }
            // This branch mirrors case 0 for HomeDevicesViewModel; the view model class
            // differs.
            default: {
                HomeDevicesViewModel homeDevicesViewModel = (HomeDevicesViewModel)this.host;
                this.viewModels.put(cls, homeDevicesViewModel);
                if (HomeDevicesViewModel.class.isAssignableFrom(cls)) {
                    if (!this.viewModels.containsKey(cls)) {
                        try {
                            homeDevicesViewModel = (HomeDevicesViewModel)cls.getConstructor(Runnable.class).newInstance(new ViewModelRemoval(this, cls));
                        }
                        catch (NoSuchMethodException | InstantiationException | InvocationTargetException | IllegalAccessException exception) {
                            throw new RuntimeException("Cannot create an instance of " + cls, exception);
                        }
                        this.viewModels.put(cls, homeDevicesViewModel);
                    } else {
                        homeDevicesViewModel = (HomeDevicesViewModel)this.viewModels.get(cls);
                    }
                    return homeDevicesViewModel;
                } else {
                    return super.create(cls);
                }
            }
        }
    }
}

package app.chart;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * The app's own binding adapters, which the bindings call for the lists and the bottom bar of
 * their layouts. A list keeps a layout manager its screen has set; otherwise it gets a vertical
 * list, or a two-column grid for the grid adapters.
 */
public final class BindingAdapters {

    private BindingAdapters() {
    }

    public static void setAdapter(RecyclerView view, RecyclerView.Adapter<?> adapter) {
        if (view.getLayoutManager() == null) {
            view.setLayoutManager(new LinearLayoutManager(view.getContext()));
        }
        view.setAdapter(adapter);
    }

    public static void setListAdapter(RecyclerView view, RecyclerView.Adapter<?> adapter) {
        setAdapter(view, adapter);
    }

    public static void bindAdapter(RecyclerView view, RecyclerView.Adapter<?> adapter) {
        setAdapter(view, adapter);
    }

    public static void setGridAdapter(RecyclerView view, RecyclerView.Adapter<?> adapter) {
        if (view.getLayoutManager() == null) {
            view.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        }
        view.setAdapter(adapter);
    }

    /** The preset grid's adapter is the view model's PresetSync. */
    public static void bindPresetSync(RecyclerView view, RecyclerView.Adapter<?> presetSync) {
        setGridAdapter(view, presetSync);
    }

    public static void setNavigationListener(BottomNavigationView view,
            BottomNavigationView.OnNavigationItemSelectedListener listener) {
        view.setOnNavigationItemSelectedListener(listener);
    }
}

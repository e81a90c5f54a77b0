package app.picker;

import D.s_2;

import O.F_2;
import O.Q_2;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.DialogAppPickerBinding;
import app.main.MainCallback;
import app.model.Gateway;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButton;

import h.D_2;

import j0.A_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import u1.B_2;
import u1.J;
import u1.d0_2;

/**
 * Bottom-sheet dialog with two modes chosen by the constructor: mode 0 is a searchable
 * multi-select app list, and mode 1 is a single-choice Gateway list with latency figures. The
 * untyped fields change meaning by mode. In mode 0, binding is the DialogAppPickerBinding, items
 * is the full app list and selection is the list the adapter shows. In mode 1, binding is the
 * probe map, items is the probe listener and selection is the F.j view binding.
 */
public final class AppPickerDialog extends D_2 {
    public final w0.c_2 sheetCallback = new w0.c_2(this);
    public s_2 sheetHelper;
    public w0.d_2 edgeHelper;
    public BottomSheetBehavior behavior;
    public FrameLayout bottomSheet;
    public CoordinatorLayout coordinatorLayout;
    public FrameLayout container;
    public boolean edgeToEdge;
    /**
     * Mirrors the dialog's cancelable flag and is passed on to the behavior and the sheet helper.
     * Change it through setCancelable so both follow.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public boolean canceledOnTouchSet;
    public Object selection;
    public Object binding;
    public Object initialData;
    public Object items;
    public l1.l_2 onResult;
    public int mode;
    public A_2 adapter;
    public z1.d_2 scope;

    /**
     * Mode 0. initialSelected is kept in initialData. items and selection start empty, and
     * onCreate builds the adapter over selection. Each dialog gets its own scope from a new job,
     * and the refresh launched in onCreate runs on it.
     */
    public AppPickerDialog(Context context, Set initialSelected, MainCallback onResult) {
        this(context);
        this.mode = 0;
        m1.h_2.e(context, "context");
        m1.h_2.e(initialSelected, "initialSelected");
        this.initialData = initialSelected;
        this.onResult = onResult;
        B1.e dispatcher = J.a;
        v1.d_2 mainDispatcher = z1.n_2.a;
        d0_2 job = new d0_2(null);
        this.scope = B_2.a(U.f_2.M(mainDispatcher, job));
        this.items = new ArrayList<>();
        this.selection = new ArrayList<>();
    }

    /**
     * Mode 1. probeResults is required because onCreate calls isEmpty on it. selected goes to
     * ItemAdapter, which compares rows to it by reference to mark the current one.
     */
    public AppPickerDialog(Context context, Gateway selected, Map probeResults, MainCallback onResult, MainCallback probeListener) {
        this(context);
        this.mode = 1;
        m1.h_2.e(context, "context");
        m1.h_2.e(probeResults, "probeResults");
        this.initialData = selected;
        this.binding = probeResults;
        this.onResult = onResult;
        this.items = probeListener;
        B1.e dispatcher = J.a;
        v1.d_2 mainDispatcher = z1.n_2.a;
        d0_2 job = new d0_2(null);
        this.scope = B_2.a(U.f_2.M(mainDispatcher, job));
    }

    /**
     * Shared setup for both mode constructors. edgeToEdge comes from a boolean theme attribute and
     * is false when the theme does not set it.
     */
    public AppPickerDialog(Context context) {
        super(context, resolveTheme(context));
        f().h(1);
        this.edgeToEdge = getContext().getTheme().obtainStyledAttributes(new int[]{2130903457}).getBoolean(0, false);
        this.edgeToEdge = getContext().getTheme().obtainStyledAttributes(new int[]{2130903457}).getBoolean(0, false);
    }

    // Theme from the context's attribute if set, else the default sheet theme.
    private static int resolveTheme(Context context) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(2130903163, value, true) ? value.resourceId : 2131755556;
    }

    /**
     * All three setContentView overloads go through wrapContent, so content always lands inside
     * the bottom sheet rather than directly in the window.
     */
    @Override
    public final void setContentView(int layoutResId) {
        super.setContentView(wrapContent(null, layoutResId, null));
    }

    @Override
    public final void setContentView(View view) {
        super.setContentView(wrapContent(view, 0, null));
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(wrapContent(view, 0, params));
    }

    /**
     * Builds the sheet if content was never set, so behavior exists when the base cancel runs.
     */
    @Override
    public final void cancel() {
        if (this.behavior == null) {
            this.ensureSheet();
        }
        super.cancel();
    }

    /**
     * The container check makes repeat calls no-ops, so the body runs once per dialog. The
     * callback is added only if absent, so it cannot fire twice. Passing cancelable here applies a
     * setCancelable call made before the sheet existed.
     */
    public final void ensureSheet() {
        if (this.container == null) {
            this.container = (FrameLayout) View.inflate(this.getContext(), 2131427359, null);
            this.coordinatorLayout = (CoordinatorLayout) this.container.findViewById(2131230866);
            this.bottomSheet = (FrameLayout) this.container.findViewById(2131230886);
            this.behavior = BottomSheetBehavior.A(this.bottomSheet);
            w0.c_2 callback = this.sheetCallback;
            ArrayList list = this.behavior.W;

            if (!list.contains(callback)) {
                list.add(callback);
            }

            this.behavior.F(this.cancelable);
            this.sheetHelper = new s_2(this.behavior, this.bottomSheet);
        }
    }

    /**
     * Both onCreate branches call this first because it performs super.onCreate. Integer.MIN_VALUE
     * is WindowManager's flag for drawing system bar backgrounds, which the transparent status bar
     * colour needs to take effect. Mode 0 later replaces the full-height layout with 85% of the
     * display.
     */
    public final void initWindow(Bundle bundle) {
        super.onCreate(bundle);
        Window window = this.getWindow();
        if (window != null) {
            window.setStatusBarColor(0);
            window.addFlags(Integer.MIN_VALUE);
            window.setLayout(-1, -1);
        }
    }

    /**
     * Mode 0 only: items must be the ArrayList of AppItem. Counts checked items and formats the
     * total, so 3 checked out of 40 puts 3 into the string. Throws if the counter would wrap past
     * Integer.MAX_VALUE, or if onCreate has not yet built the binding.
     */
    public void updateCount() {
        ArrayList appItems = (ArrayList) this.items;
        int count = 0;

        if (!(appItems instanceof Collection) || !appItems.isEmpty()) {
            for (AppItem item : (ArrayList<AppItem>) appItems) {
                if (item.checked && ++count < 0) {
                    throw new ArithmeticException("Count overflow has happened.");
                }
            }
        }

        DialogAppPickerBinding pickerBinding = (DialogAppPickerBinding) this.binding;
        if (pickerBinding == null) {
            m1.h_2.g("binding");
            throw null;
        }

        String string = this.getContext().getString(2131689533, Integer.valueOf(count));
        pickerBinding.selectedCount.setText(string);
    }

    /**
     * Builds the sheet if needed and puts one content view in it. A layout id is inflated only
     * when view is null. It is inflated against the coordinator for its layout params but not
     * attached there. Returns the outer container, which is what the window actually receives.
     */
    public final FrameLayout wrapContent(View view, int layoutResId, ViewGroup.LayoutParams params) {
        this.ensureSheet();

        CoordinatorLayout layout = (CoordinatorLayout) this.container.findViewById(2131230866);
        View content = view;
        if (layoutResId != 0 && view == null) {
            content = this.getLayoutInflater().inflate(layoutResId, layout, false);
        }

        layout.findViewById(2131231258).setOnClickListener(new com.google.android.material.datepicker.j(4, this));

        // Insets are handled on the sheet itself only in edge-to-edge mode. Otherwise the
        // containers fit system windows, as set in onAttachedToWindow.
        if (this.edgeToEdge) {
            FrameLayout sheet = this.bottomSheet;
            B.b_2 insetsListener = new B.b_2(29, this);
            WeakHashMap viewMap = Q_2.a;
            F_2.u(sheet, insetsListener);
        }

        // Clears earlier content so repeated setContentView calls leave a single child.
        this.bottomSheet.removeAllViews();
        if (params == null) {
            this.bottomSheet.addView(content);
        } else {
            this.bottomSheet.addView(content, params);
        }

        Q_2.l(this.bottomSheet, new G0.a_2(3, this));
        this.bottomSheet.setOnTouchListener(new O0.b_2(1));
        return this.container;
    }

    /**
     * Decides whether content draws behind the navigation bar. That happens only when edgeToEdge
     * is set and the navigation bar colour is not fully opaque. Alpha 128 lets content extend
     * under the bar, while alpha 255 keeps fitsSystemWindows on. The helpers used here are
     * released again in onDetachedFromWindow.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = this.getWindow();
        if (window != null) {
            boolean transparentNavigation = this.edgeToEdge && Color.alpha(window.getNavigationBarColor()) < 255;

            FrameLayout sheetContainer = this.container;
            if (sheetContainer != null) {
                sheetContainer.setFitsSystemWindows(!transparentNavigation);
            }

            CoordinatorLayout coordinator = this.coordinatorLayout;
            if (coordinator != null) {
                coordinator.setFitsSystemWindows(!transparentNavigation);
            }

            a.a_2.n0(window, !transparentNavigation);
            w0.d_2 edge = this.edgeHelper;
            if (edge != null) {
                edge.e(window);
            }
        }

        // Which helper call runs depends on cancelable. setCancelable repeats the same choice when
        // the flag changes and a window exists.
        s_2 helper = this.sheetHelper;
        if (helper != null) {
            boolean cancel = this.cancelable;
            View helperView = (View) helper.d;
            H0.e callbackDelegate = (H0.e) helper.b;

            if (cancel) {
                if (callbackDelegate != null) {
                    callbackDelegate.b((H0.b_2) helper.c, helperView, false);
                }
            } else if (callbackDelegate != null) {
                callbackDelegate.c(helperView);
            }
        }
    }

    /**
     * Builds the content for the mode set by the constructor. View lookups run in order and id
     * tracks the one being looked up, so the exception names the first view missing from the
     * layout.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        switch (this.mode) {
            case 0: {
                initWindow(bundle);

                View root = this.getLayoutInflater().inflate(2131427373, null, false);
                int id = 2131230805;
                RecyclerView appsRecycler = (RecyclerView) j1.c_2.g(root, 2131230805);
                if (appsRecycler != null) {
                    id = 2131230829;
                    MaterialButton actionButton3 = (MaterialButton) j1.c_2.g(root, 2131230829);
                    if (actionButton3 != null) {
                        id = 2131230830;
                        MaterialButton actionButton1 = (MaterialButton) j1.c_2.g(root, 2131230830);
                        if (actionButton1 != null) {
                            id = 2131230832;
                            MaterialButton actionButton2 = (MaterialButton) j1.c_2.g(root, 2131230832);
                            if (actionButton2 != null) {
                                id = 2131230833;
                                MaterialButton actionButton4 = (MaterialButton) j1.c_2.g(root, 2131230833);
                                if (actionButton4 != null) {
                                    id = 2131230834;
                                    MaterialButton actionButton0 = (MaterialButton) j1.c_2.g(root, 2131230834);
                                    if (actionButton0 != null) {
                                        id = 2131230891;
                                        // Required by the layout check but not kept in the
                                        // binding.
                                        if ((TextView) j1.c_2.g(root, 2131230891) != null) {
                                            id = 2131230892;
                                            TextView selectedCount = (TextView) j1.c_2.g(root, 2131230892);
                                            if (selectedCount != null) {
                                                id = 2131231004;
                                                ProgressBar loadingProgress = (ProgressBar) j1.c_2.g(root, 2131231004);
                                                if (loadingProgress != null) {
                                                    id = 2131231158;
                                                    EditText searchInput = (EditText) j1.c_2.g(root, 2131231158);
                                                    if (searchInput != null) {
                                                        LinearLayout layout = (LinearLayout) root;
                                                        this.binding = new DialogAppPickerBinding(layout, appsRecycler, actionButton3, actionButton1, actionButton2, actionButton4, actionButton0, selectedCount, loadingProgress, searchInput);
                                                        this.setContentView(layout);

                                                        Window window = this.getWindow();
                                                        if (window != null) {
                                                            // 85% of the display height, so 2400 px gives 2040
                                                            // px. Width stays full.
                                                            window.setLayout(-1, (int) (this.getContext().getResources().getDisplayMetrics().heightPixels * 0.85));
                                                        }

                                                        if (this.behavior == null) {
                                                            this.ensureSheet();
                                                        }

                                                        this.behavior.H(3);
                                                        if (this.behavior == null) {
                                                            this.ensureSheet();
                                                        }

                                                        this.behavior.J = true;
                                                        // The adapter is bound to selection, the shown list,
                                                        // while updateCount reads items, the full list.
                                                        ArrayList filtered = (ArrayList) this.selection;
                                                        SelectionCallback selectionCallback = new SelectionCallback(this);
                                                        this.adapter = new AppAdapter(filtered, selectionCallback);
                                                        DialogAppPickerBinding pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        this.getContext();
                                                        LinearLayoutManager manager = new LinearLayoutManager(1);
                                                        pickerBinding.appsRecycler.setLayoutManager(manager);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        AppAdapter appAdapter = (AppAdapter) this.adapter;
                                                        if (appAdapter == null) {
                                                            m1.h_2.g("adapter");
                                                            throw null;
                                                        }

                                                        pickerBinding.appsRecycler.setAdapter(appAdapter);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        SearchWatcher searchWatcher = new SearchWatcher(this);
                                                        pickerBinding.searchInput.addTextChangedListener(searchWatcher);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        ActionClickListener listener0 = new ActionClickListener(this, 0);
                                                        pickerBinding.actionButton0.setOnClickListener(listener0);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        ActionClickListener listener1 = new ActionClickListener(this, 1);
                                                        pickerBinding.actionButton1.setOnClickListener(listener1);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        ActionClickListener listener2 = new ActionClickListener(this, 2);
                                                        pickerBinding.actionButton2.setOnClickListener(listener2);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        ActionClickListener listener3 = new ActionClickListener(this, 3);
                                                        pickerBinding.actionButton3.setOnClickListener(listener3);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        ActionClickListener listener4 = new ActionClickListener(this, 4);
                                                        pickerBinding.actionButton4.setOnClickListener(listener4);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        // Starts in the loading state with the list hidden.
                                                        // The refresh launched below runs on this dialog's
                                                        // scope.
                                                        View progressView = pickerBinding.loadingProgress;
                                                        progressView.setVisibility(View.VISIBLE);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        View recyclerView = pickerBinding.appsRecycler;
                                                        recyclerView.setVisibility(View.GONE);
                                                        RefreshAppsList refresh = new RefreshAppsList(this, null);
                                                        B_2.k(this.scope, null, null, refresh, 3);
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
            }
            // Mode 1, and any mode other than 0.
            default: {
                this.initWindow(bundle);
                View root = this.getLayoutInflater().inflate(2131427374, null, false);
                int id = 2131230831;
                MaterialButton actionButton = (MaterialButton) j1.c_2.g(root, 2131230831);
                if (actionButton != null) {
                    id = 2131231085;
                    RecyclerView itemsRecycler = (RecyclerView) j1.c_2.g(root, 2131231085);
                    if (itemsRecycler != null) {
                        LinearLayout layout = (LinearLayout) root;
                        // selection holds the view binding here. The casts below treat b as the
                        // action button and c as the recycler.
                        this.selection = new F.j(layout, actionButton, itemsRecycler);
                        this.setContentView(layout);

                        f1.b_2 entries = Gateway.entries;
                        Gateway selected = (Gateway) this.initialData;
                        Map probes = (Map) this.binding;
                        ResultCallback resultCallback = new ResultCallback(0, this);
                        this.adapter = new ItemAdapter(entries, selected, probes, resultCallback);
                        F.j sheetBinding = (F.j) this.selection;
                        if (sheetBinding == null) {
                            m1.h_2.g("binding");
                            throw null;
                        }

                        this.getContext();
                        LinearLayoutManager manager = new LinearLayoutManager(1);
                        ((RecyclerView) sheetBinding.c).setLayoutManager(manager);
                        sheetBinding = (F.j) this.selection;
                        if (sheetBinding == null) {
                            m1.h_2.g("binding");
                            throw null;
                        }

                        ItemAdapter itemAdapter = (ItemAdapter) this.adapter;
                        if (itemAdapter == null) {
                            m1.h_2.g("adapter");
                            throw null;
                        }

                        ((RecyclerView) sheetBinding.c).setAdapter(itemAdapter);
                        // Probes run on open only when no results were passed in. A non-empty map
                        // is shown as given.
                        if (((Map) this.binding).isEmpty()) {
                            ProbeReloadFirst probeReload = new ProbeReloadFirst(this, null);
                            B_2.k(this.scope, null, null, probeReload, 3);
                        }

                        sheetBinding = (F.j) this.selection;
                        if (sheetBinding == null) {
                            m1.h_2.g("binding");
                            throw null;
                        }

                        P0.a_2 clickListener = new P0.a_2(3, this);
                        ((MaterialButton) sheetBinding.b).setOnClickListener(clickListener);
                        return;
                    }
                }

                String resourceName = root.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
    }

    /**
     * Undoes the registrations made in onAttachedToWindow. The edge helper is handed null in place
     * of the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        w0.d_2 edge = this.edgeHelper;
        if (edge != null) {
            edge.e(null);
        }

        s_2 helper = this.sheetHelper;
        if (helper != null) {
            H0.e callbackDelegate = (H0.e) helper.b;
            if (callbackDelegate != null) {
                callbackDelegate.c((View) helper.d);
            }
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        BottomSheetBehavior sheetBehavior = this.behavior;
        if (sheetBehavior != null && sheetBehavior.L == 5) {
            sheetBehavior.H(4);
        }
    }

    /**
     * Acts only on a real change. The behavior is updated if the sheet exists, and the helper only
     * if a window exists, matching onAttachedToWindow.
     */
    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            BottomSheetBehavior sheetBehavior = this.behavior;
            if (sheetBehavior != null) {
                sheetBehavior.F(cancelable);
            }

            if (this.getWindow() != null) {
                s_2 helper = this.sheetHelper;
                if (helper != null) {
                    boolean cancel = this.cancelable;
                    View helperView = (View) helper.d;
                    H0.e callbackDelegate = (H0.e) helper.b;

                    if (cancel) {
                        if (callbackDelegate != null) {
                            callbackDelegate.b((H0.b_2) helper.c, helperView, false);
                        }
                    } else if (callbackDelegate != null) {
                        callbackDelegate.c(helperView);
                    }
                }
            }
        }
    }

    /**
     * Turning outside-touch cancel on also makes the dialog cancelable, while turning it off
     * leaves cancelable alone. canceledOnTouchSet records that an explicit choice was made.
     */
    @Override
    public final void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if (cancel && !this.cancelable) {
            this.cancelable = true;
        }

        this.canceledOnTouchOutside = cancel;
        this.canceledOnTouchSet = true;
    }
}

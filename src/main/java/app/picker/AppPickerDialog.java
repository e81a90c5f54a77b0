/*
 * Builds a bottom-sheet dialog on a plain AppCompatDialog. Every setContentView call goes through
 * wrapContent, which uses ensureSheet to inflate a coordinator container holding a FrameLayout
 * sheet and its BottomSheetBehavior, then puts the caller's view inside that sheet. Window attach
 * starts back-gesture handling and edge-to-edge padding, and window detach stops both and cancels
 * the coroutine scope. onCreate fills the sheet for the mode chosen by the constructor and
 * launches the loading work on that main-dispatcher scope. Results leave through onResult. Code
 * that touches behavior first calls ensureSheet when behavior is still null, because the sheet may
 * not exist yet.
 */
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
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
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.DialogAppPickerBinding;
import app.main.MainCallback;
import app.tasks.ProbeBinding;
import app.warp.AppItem;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.bravinex.app.R;
import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobImpl;
import kotlinx.coroutines.MainCoroutineDispatcher;

/**
 * Bottom-sheet dialog with two modes chosen by the constructor: mode 0 is a searchable
 * multi-select app list, and mode 1 is a single-choice AppItem (endpoint) list with latency figures. The
 * untyped fields change meaning by mode. In mode 0, binding is the DialogAppPickerBinding, items
 * is the full app list and selection is the list the adapter shows. In mode 1, binding is the
 * probe map, items is the probe listener and selection is the ProbeBinding.
 */
public final class AppPickerDialog extends AppCompatDialog {
    // A sheet swiped away or hidden cancels the dialog.
    public final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View sheet, int newState) {
            // The behavior can only be swiped to STATE_HIDDEN while it is hideable, and
            // ensureSheet and setCancelable keep that tied to cancelable, so a non-cancelable
            // dialog is not cancelled this way by a swipe.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                cancel();
            }
        }

        @Override
        public void onSlide(View sheet, float slideOffset) {
        }
    };
    /**
     * Created once in ensureSheet and null before that, so every caller checks it for null first.
     */
    public SheetBackCallbacks sheetHelper;
    /**
     * Replaced on each inset pass when edgeToEdge is true, and null until the first pass arrives.
     */
    public EdgeToEdgeCallback edgeHelper;
    /**
     * Null until ensureSheet runs, which is why cancel and onCreate call ensureSheet before using
     * it.
     */
    public BottomSheetBehavior behavior;
    public FrameLayout bottomSheet;
    public CoordinatorLayout coordinatorLayout;
    public FrameLayout container;
    /**
     * Read from the theme's enableEdgeToEdge attribute and false when the theme leaves it unset.
     */
    public boolean edgeToEdge;
    /**
     * Mirrors Dialog's own cancelable flag so the sheet, the back callback and the accessibility
     * action can all check it.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    /**
     * Set to true once setCanceledOnTouchOutside has been called, whatever value was passed.
     */
    public boolean canceledOnTouchSet;
    public Object selection;
    public Object binding;
    /**
     * In mode 0 this is the set of apps selected at open. In mode 1 it is the current AppItem, and
     * ResultCallback kind 0 overwrites it with the chosen one.
     */
    public Object initialData;
    public Object items;
    public Function1 onResult;
    public int mode;
    public RecyclerView.Adapter adapter;
    /**
     * Built on the main dispatcher, so launched work runs on the UI thread unless it switches
     * context itself.
     */
    public CoroutineScope scope;

    /**
     * Mode 0: both lists start empty, and onCreate hands the selection list to the adapter.
     */
    public AppPickerDialog(Context context, Set initialSelected, MainCallback onResult) {
        this(context);
        this.mode = 0;
        m1.h_2.e(context, "context");
        m1.h_2.e(initialSelected, "initialSelected");
        this.initialData = initialSelected;
        this.onResult = onResult;
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        // Each dialog gets a fresh job, so cancelling this scope stops only this dialog's
        // coroutines.
        JobImpl job = new JobImpl(null);
        this.scope = CoroutineScopeKt.CoroutineScope(mainDispatcher.plus(job));
        this.items = new ArrayList<>();
        this.selection = new ArrayList<>();
    }

    /**
     * Mode 1 reuses the untyped fields: binding holds the probe map and items holds the probe
     * listener, as the class comment describes.
     */
    public AppPickerDialog(Context context, AppItem selected, Map probeResults, MainCallback onResult, MainCallback probeListener) {
        this(context);
        this.mode = 1;
        m1.h_2.e(context, "context");
        m1.h_2.e(probeResults, "probeResults");
        this.initialData = selected;
        this.binding = probeResults;
        this.onResult = onResult;
        this.items = probeListener;
        CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        JobImpl job = new JobImpl(null);
        this.scope = CoroutineScopeKt.CoroutineScope(mainDispatcher.plus(job));
    }

    /**
     * Window feature 1 is Window.FEATURE_NO_TITLE, so no title bar is drawn above the sheet
     * container.
     */
    public AppPickerDialog(Context context) {
        super(context, resolveTheme(context));
        getDelegate().requestWindowFeature(1);
        this.edgeToEdge = getContext().getTheme().obtainStyledAttributes(new int[]{com.google.android.material.R.attr.enableEdgeToEdge}).getBoolean(0, false);
        this.edgeToEdge = getContext().getTheme().obtainStyledAttributes(new int[]{com.google.android.material.R.attr.enableEdgeToEdge}).getBoolean(0, false);
    }

    // Theme from the context's attribute if set, else the default sheet theme.
    private static int resolveTheme(Context context) {
        TypedValue value = new TypedValue();
        // The resolved resourceId is used only when the attribute resolves. Otherwise the
        // library's light bottom-sheet dialog style applies.
        return context.getTheme().resolveAttribute(com.google.android.material.R.attr.bottomSheetDialogTheme, value, true) ? value.resourceId : R.style.Theme_Design_Light_BottomSheetDialog;
    }

    /**
     * All three overloads route through wrapContent, so content always ends up inside the sheet
     * and never replaces the container.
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
     * ensureSheet runs first so the sheet and its behavior exist even when cancel is called before
     * any content was set.
     */
    @Override
    public final void cancel() {
        if (this.behavior == null) {
            this.ensureSheet();
        }
        super.cancel();
    }

    /**
     * The check on container makes repeat calls return at once. The first call inflates the
     * wrapper, finds the coordinator and sheet, and attaches the behavior.
     */
    public final void ensureSheet() {
        if (this.container == null) {
            this.container = (FrameLayout) View.inflate(this.getContext(), 2131427359, null);
            this.coordinatorLayout = (CoordinatorLayout) this.container.findViewById(2131230866);
            this.bottomSheet = (FrameLayout) this.container.findViewById(2131230886);
            this.behavior = BottomSheetBehavior.from(this.bottomSheet);
            this.behavior.addBottomSheetCallback(this.sheetCallback);
            // Hideable follows cancelable, so a sheet that must not be cancelled cannot be dragged
            // to hidden either.
            this.behavior.setHideable(this.cancelable);
            this.sheetHelper = new SheetBackCallbacks(this.behavior, this.bottomSheet);
        }
    }

    /**
     * Both onCreate branches call this first. It runs Dialog's onCreate and then prepares the
     * window so the sheet can draw behind the system bars.
     */
    public final void initWindow(Bundle bundle) {
        super.onCreate(bundle);
        Window window = this.getWindow();
        if (window != null) {
            // Colour 0 is fully transparent, so the status bar shows whatever lies beneath it.
            window.setStatusBarColor(0);
            // Integer.MIN_VALUE is WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            // The window needs it for the transparent status bar colour to take effect.
            window.addFlags(Integer.MIN_VALUE);
            // -1 is MATCH_PARENT in both directions, so the coordinator fills the screen and its
            // touch_outside view covers the area around the sheet.
            window.setLayout(-1, -1);
        }
    }

    /**
     * Mode 0 only: items must be the ArrayList of AppModel. Counts checked items and formats the
     * total, so 3 checked out of 40 puts 3 into the string. Throws if the counter would wrap past
     * Integer.MAX_VALUE, or if onCreate has not yet built the binding.
     */
    public void updateCount() {
        ArrayList appItems = (ArrayList) this.items;
        int count = 0;

        if (!(appItems instanceof Collection) || !appItems.isEmpty()) {
            for (AppModel item : (ArrayList<AppModel>) appItems) {
                if (item.selected && ++count < 0) {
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
     * Returns the container for super.setContentView to install, with the content placed inside
     * the sheet. layoutResId is used only when no view is passed.
     */
    public final FrameLayout wrapContent(View view, int layoutResId, ViewGroup.LayoutParams params) {
        this.ensureSheet();

        CoordinatorLayout layout = (CoordinatorLayout) this.container.findViewById(2131230866);
        View content = view;
        if (layoutResId != 0 && view == null) {
            content = this.getLayoutInflater().inflate(layoutResId, layout, false);
        }

        // The listener checks cancelable, isShowing and canceledOnTouchOutside when the tap
        // happens, so later changes to the flags still take effect.
        layout.findViewById(R.id.touch_outside).setOnClickListener(v -> {
            if (this.cancelable && this.isShowing() && this.canceledOnTouchOutside) {
                this.cancel();
            }
        });

        if (this.edgeToEdge) {
            FrameLayout sheet = this.bottomSheet;
            // Each inset pass removes the previous EdgeToEdgeCallback before adding a new one.
            // Without the removal, stale helpers holding old inset values would stack on the
            // behavior.
            ViewCompat.setOnApplyWindowInsetsListener(sheet, (v, insets) -> {
                if (this.edgeHelper != null) {
                    this.behavior.removeBottomSheetCallback(this.edgeHelper);
                }
                this.edgeHelper = new EdgeToEdgeCallback(sheet, insets);
                // The window is set right away so pad runs at once with the new top inset.
                this.edgeHelper.setWindow(this.getWindow());
                this.behavior.addBottomSheetCallback(this.edgeHelper);
                return insets;
            });
        }

        // Clearing the sheet first means a second setContentView replaces the earlier content
        // instead of stacking another child.
        this.bottomSheet.removeAllViews();
        if (params == null) {
            this.bottomSheet.addView(content);
        } else {
            this.bottomSheet.addView(content, params);
        }

        // Accessibility can dismiss the sheet while the dialog is cancelable.
        ViewCompat.setAccessibilityDelegate(this.bottomSheet, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                }
                info.setDismissable(cancelable);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    cancel();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        // Touches on the sheet stay there and never reach touch_outside behind it.
        this.bottomSheet.setOnTouchListener((v, event) -> true);
        // The container is the root that super.setContentView installs, with the coordinator and
        // the sheet inside it.
        return this.container;
    }

    /**
     * Runs once the window exists, so the system bar colours can be read here and
     * fitsSystemWindows can be chosen.
     */
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = this.getWindow();
        if (window != null) {
            // The navigation bar counts as transparent only with edge-to-edge on and alpha below
            // 255. For example, an alpha of 128 gives true, which turns fitsSystemWindows off
            // below.
            boolean transparentNavigation = this.edgeToEdge && Color.alpha(window.getNavigationBarColor()) < 255;

            FrameLayout sheetContainer = this.container;
            if (sheetContainer != null) {
                sheetContainer.setFitsSystemWindows(!transparentNavigation);
            }

            CoordinatorLayout coordinator = this.coordinatorLayout;
            if (coordinator != null) {
                coordinator.setFitsSystemWindows(!transparentNavigation);
            }

            // With decor fitting off, the window stops padding for the bars, so the
            // EdgeToEdgeCallback padding is what keeps content clear of them.
            WindowCompat.setDecorFitsSystemWindows(window, !transparentNavigation);
            EdgeToEdgeCallback edge = this.edgeHelper;
            if (edge != null) {
                edge.setWindow(window);
            }
        }

        // Back handling listens only while the dialog is cancelable, which matches the sheet's
        // hideable state.
        SheetBackCallbacks helper = this.sheetHelper;
        if (helper != null) {
            if (this.cancelable) {
                helper.startListeningForBackCallbacks();
            } else {
                helper.stopListeningForBackCallbacks();
            }
        }
    }

    /**
     * Mode 0 builds the app picker and starts the app-list refresh. Any other mode value takes the
     * default branch, which builds the endpoint list and may start a probe pass.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        switch (this.mode) {
            case 0: {
                initWindow(bundle);

                View root = this.getLayoutInflater().inflate(2131427373, null, false);
                // id is reassigned before each lookup. If a lookup comes back null, the exception
                // after the nested ifs reports whatever id holds at that point.
                int id = 2131230805;
                RecyclerView appsRecycler = root.findViewById(R.id.apps_recycler);
                if (appsRecycler != null) {
                    id = 2131230829;
                    MaterialButton actionButton3 = root.findViewById(R.id.btn_cancel);
                    if (actionButton3 != null) {
                        id = 2131230830;
                        MaterialButton actionButton1 = root.findViewById(R.id.btn_deselect_all);
                        if (actionButton1 != null) {
                            id = 2131230832;
                            MaterialButton actionButton2 = root.findViewById(R.id.btn_reset);
                            if (actionButton2 != null) {
                                id = 2131230833;
                                MaterialButton actionButton4 = root.findViewById(R.id.btn_save);
                                if (actionButton4 != null) {
                                    id = 2131230834;
                                    MaterialButton actionButton0 = root.findViewById(R.id.btn_select_all);
                                    if (actionButton0 != null) {
                                        id = 2131230891;
                                        if (root.findViewById(R.id.picker_title) != null) {
                                            id = 2131230892;
                                            TextView selectedCount = root.findViewById(R.id.picker_count);
                                            if (selectedCount != null) {
                                                id = 2131231004;
                                                ProgressBar loadingProgress = root.findViewById(R.id.loading_progress);
                                                if (loadingProgress != null) {
                                                    id = 2131231158;
                                                    EditText searchInput = root.findViewById(R.id.search_input);
                                                    if (searchInput != null) {
                                                        LinearLayout layout = (LinearLayout) root;
                                                        this.binding = new DialogAppPickerBinding(layout, appsRecycler, actionButton3, actionButton1, actionButton2, actionButton4, actionButton0, selectedCount, loadingProgress, searchInput);
                                                        // setContentView wraps the layout in the sheet, so
                                                        // behavior exists before the ensureSheet checks
                                                        // below need it.
                                                        this.setContentView(layout);

                                                        Window window = this.getWindow();
                                                        if (window != null) {
                                                            // The window height is 85% of the display height,
                                                            // truncated to whole pixels. For example, 2000 px
                                                            // gives 1700.
                                                            window.setLayout(-1, (int) (this.getContext().getResources().getDisplayMetrics().heightPixels * 0.85));
                                                        }

                                                        if (this.behavior == null) {
                                                            this.ensureSheet();
                                                        }

                                                        // The sheet opens expanded, and with skipCollapsed
                                                        // set a downward drag goes straight to hidden, which
                                                        // cancels the dialog through sheetCallback.
                                                        this.behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                                                        if (this.behavior == null) {
                                                            this.ensureSheet();
                                                        }

                                                        this.behavior.setSkipCollapsed(true);
                                                        // The adapter is given the selection list, the one
                                                        // it shows, while items keeps the full list that
                                                        // updateCount walks.
                                                        ArrayList filtered = (ArrayList) this.selection;
                                                        SelectionCallback selectionCallback = new SelectionCallback(this);
                                                        this.adapter = new AppAdapter(filtered, selectionCallback);
                                                        DialogAppPickerBinding pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        this.getContext();
                                                        // Orientation 1 is RecyclerView.VERTICAL, without
                                                        // reversed layout.
                                                        LinearLayoutManager manager = new LinearLayoutManager(this.getContext(), 1, false);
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

                                                        // One ActionClickListener class serves all five
                                                        // buttons, and the second argument tells it which
                                                        // button was clicked.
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

                                                        View progressView = pickerBinding.loadingProgress;
                                                        // The dialog opens with the progress bar visible and
                                                        // the list gone, before the refresh is launched.
                                                        progressView.setVisibility(View.VISIBLE);
                                                        pickerBinding = (DialogAppPickerBinding) this.binding;
                                                        if (pickerBinding == null) {
                                                            m1.h_2.g("binding");
                                                            throw null;
                                                        }

                                                        View recyclerView = pickerBinding.appsRecycler;
                                                        recyclerView.setVisibility(View.GONE);
                                                        RefreshAppsList refresh = new RefreshAppsList(this);
                                                        // Launched on the main dispatcher with default
                                                        // start, so the refresh is dispatched and begins
                                                        // after onCreate returns.
                                                        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> refresh.refresh((Continuation) continuation));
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

                // Reached only when one of the required views is missing from the inflated layout.
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
            }
            default: {
                this.initWindow(bundle);
                View root = this.getLayoutInflater().inflate(2131427374, null, false);
                int id = 2131230831;
                MaterialButton actionButton = root.findViewById(R.id.btn_refresh);
                if (actionButton != null) {
                    id = 2131231085;
                    RecyclerView itemsRecycler = root.findViewById(R.id.node_list);
                    if (itemsRecycler != null) {
                        LinearLayout layout = (LinearLayout) root;
                        // selection holds the view binding here.
                        this.selection = new ProbeBinding(layout, actionButton, itemsRecycler);
                        this.setContentView(layout);

                        // Every AppItem entry is listed, and the adapter marks the one held in
                        // initialData.
                        List entries = AppItem.entries;
                        AppItem selected = (AppItem) this.initialData;
                        Map probes = (Map) this.binding;
                        // Kind 0 makes a row tap store the AppItem, pass it to onResult and
                        // dismiss the dialog.
                        ResultCallback resultCallback = new ResultCallback(0, this);
                        this.adapter = new ItemAdapter(entries, selected, probes, resultCallback);
                        ProbeBinding sheetBinding = (ProbeBinding) this.selection;
                        if (sheetBinding == null) {
                            m1.h_2.g("binding");
                            throw null;
                        }

                        this.getContext();
                        LinearLayoutManager manager = new LinearLayoutManager(this.getContext(), 1, false);
                        ((RecyclerView) sheetBinding.recycler).setLayoutManager(manager);
                        sheetBinding = (ProbeBinding) this.selection;
                        if (sheetBinding == null) {
                            m1.h_2.g("binding");
                            throw null;
                        }

                        ItemAdapter itemAdapter = (ItemAdapter) this.adapter;
                        if (itemAdapter == null) {
                            m1.h_2.g("adapter");
                            throw null;
                        }

                        ((RecyclerView) sheetBinding.recycler).setAdapter(itemAdapter);
                        // The first probe pass starts automatically only when no results were
                        // passed in. A non-empty map is shown as it is until the button is
                        // pressed.
                        if (((Map) this.binding).isEmpty()) {
                            ProbeReloadFirst probeReload = new ProbeReloadFirst(this);
                            BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> probeReload.reload((Continuation) continuation));
                        }

                        sheetBinding = (ProbeBinding) this.selection;
                        if (sheetBinding == null) {
                            m1.h_2.g("binding");
                            throw null;
                        }

                        // The reload button probes every endpoint again.
                        View.OnClickListener clickListener = v -> BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                                (scope, continuation) -> new ProbeReloadSecond(this).reload((Continuation) continuation));
                        ((MaterialButton) sheetBinding.button).setOnClickListener(clickListener);
                        return;
                    }
                }

                String resourceName = root.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
    }

    /**
     * Undoes onAttachedToWindow: the edge helper loses its window and back handling stops.
     */
    @Override
    public final void onDetachedFromWindow() {
        EdgeToEdgeCallback edge = this.edgeHelper;
        if (edge != null) {
            // With no window, pad puts back the sheet's original top padding.
            edge.setWindow(null);
        }

        SheetBackCallbacks helper = this.sheetHelper;
        if (helper != null) {
            helper.stopListeningForBackCallbacks();
        }
        // A dismissed dialog is not shown again, so its refresh and probes end with it.
        CoroutineScopeKt.cancel(this.scope, null);
    }

    /**
     * A sheet left hidden, for example by an earlier swipe, is reset to collapsed so that showing
     * the dialog again shows the sheet.
     */
    @Override
    public final void onStart() {
        super.onStart();
        BottomSheetBehavior sheetBehavior = this.behavior;
        if (sheetBehavior != null && sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * super always runs, but the sheet and back handling are updated only when the value actually
     * changes.
     */
    @Override
    public final void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            BottomSheetBehavior sheetBehavior = this.behavior;
            if (sheetBehavior != null) {
                sheetBehavior.setHideable(cancelable);
            }

            // Back callbacks are switched only when a window exists. Before that,
            // onAttachedToWindow applies the current cancelable value.
            if (this.getWindow() != null) {
                SheetBackCallbacks helper = this.sheetHelper;
                if (helper != null) {
                    if (this.cancelable) {
                        helper.startListeningForBackCallbacks();
                    } else {
                        helper.stopListeningForBackCallbacks();
                    }
                }
            }
        }
    }

    /**
     * Turning outside-touch cancel on also sets this class's cancelable flag to true. Turning it
     * off leaves cancelable as it was.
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

    /** The installed apps for the list, as InstalledAppsLoader builds them; runs off the main thread. */
    public static List loadInstalledApps(AppPickerDialog dialog) {
        // invokeSuspend is called directly with Unit, and its result is cast to the List that is
        // returned.
        return (List) new InstalledAppsLoader(dialog, null).invokeSuspend(Unit.INSTANCE);
    }

    /**
     * Back handling for the sheet (Material 1.9.0 has no public orchestrator for it): while it
     * listens, a back gesture on API 33 and later hides the sheet, whose callback cancels the dialog.
     */
    public static final class SheetBackCallbacks {
        private final BottomSheetBehavior behavior;
        private final View view;
        /**
         * Holds the registered OnBackInvokedCallback, or null when nothing is registered. It keeps
         * start from registering twice.
         */
        private Object callback;

        SheetBackCallbacks(BottomSheetBehavior behavior, View view) {
            this.behavior = behavior;
            this.view = view;
        }

        /**
         * Below API 33 the dispatcher is null and nothing happens, so older versions rely on the
         * dialog's normal back handling.
         */
        public void startListeningForBackCallbacks() {
            OnBackInvokedDispatcher dispatcher = Build.VERSION.SDK_INT >= 33 ? view.findOnBackInvokedDispatcher() : null;
            if (dispatcher != null && callback == null) {
                OnBackInvokedCallback back = () -> behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                // PRIORITY_OVERLAY puts this callback ahead of default-priority ones, so back
                // hides the sheet before other handlers run.
                dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, back);
                callback = back;
            }
        }

        public void stopListeningForBackCallbacks() {
            OnBackInvokedDispatcher dispatcher = Build.VERSION.SDK_INT >= 33 ? view.findOnBackInvokedDispatcher() : null;
            if (dispatcher != null && callback != null) {
                dispatcher.unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
            }
            // Cleared even when no dispatcher was found, so a later start can register a fresh
            // callback.
            callback = null;
        }
    }

    /**
     * Edge-to-edge help for the sheet (Material keeps its own private): while the dialog has a
     * window and the sheet reaches under the status bar, the sheet's top is padded by the bar's
     * inset, so its content stays below the bar.
     */
    public static final class EdgeToEdgeCallback extends BottomSheetBehavior.BottomSheetCallback {
        private final View sheet;
        /**
         * Captured once from the insets the callback was built with. A new inset pass creates a
         * new callback instead of updating this one.
         */
        private final int insetTop;
        /**
         * The sheet's own top padding when the callback was created, restored whenever no extra
         * padding is needed.
         */
        private final int paddingTop;
        private Window window;

        EdgeToEdgeCallback(View sheet, WindowInsetsCompat insets) {
            this.sheet = sheet;
            this.insetTop = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
            this.paddingTop = sheet.getPaddingTop();
        }

        /**
         * Setting null makes pad restore the original padding, which is what onDetachedFromWindow
         * relies on.
         */
        public void setWindow(Window window) {
            this.window = window;
            pad();
        }

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            pad();
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            pad();
        }

        private void pad() {
            // Extra padding equals the part of the bar inset the sheet overlaps. For example,
            // paddingTop 8, insetTop 24 and sheet top 10 give 8 + 24 - 10 = 22, while a top of 24
            // or more gives 8.
            int top = window != null && sheet.getTop() < insetTop ? paddingTop + insetTop - sheet.getTop() : paddingTop;
            sheet.setPadding(sheet.getPaddingLeft(), top, sheet.getPaddingRight(), sheet.getPaddingBottom());
        }
    }
}

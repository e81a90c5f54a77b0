/*
 * Builds the picker's app list as a coroutine body owned by the dialog. It asks the package
 * manager for installed applications, leaves out the calling app's own package and system apps
 * that were never updated and cannot be launched, and turns each remaining one into an AppModel
 * checked when the dialog's initialData set holds its package. The list is then sorted and
 * returned as the coroutine's result; no step suspends, so invokeSuspend finishes in one pass.
 */
package app.picker;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import app.support.KindComparator;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import m1.h_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class InstalledAppsLoader extends SuspendLambda implements Function2<Object, Object, Object> {

    public final AppPickerDialog owner;

    public InstalledAppsLoader(AppPickerDialog owner, Continuation continuation) {
        super(2, continuation);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // invoke goes through create, so each run gets its own instance bound to the same dialog.
        return new InstalledAppsLoader(owner, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((InstalledAppsLoader) this.create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);

        AppPickerDialog self = this.owner;

        PackageManager pm = self.getContext().getPackageManager();
        String caller = self.getContext().getPackageName();

        List<ApplicationInfo> infos = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        h_2.d(infos, "getInstalledApplications(...)");

        ArrayList apps = new ArrayList();

        for (ApplicationInfo info : infos) {
            // Comparing with getContext().getPackageName() keeps the app doing the picking out of
            // its own list.
            if (!h_2.a(info.packageName, caller)) {
                int flags = info.flags;
                boolean isS1 = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                boolean isS2 = (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;

                String pkgName = info.packageName;
                Intent launchIntent = pm.getLaunchIntentForPackage(pkgName);
                boolean isLaunchable = launchIntent != null;

                // Skip system apps that were never updated and have no launcher entry
                if (!isS1 || (isS1 && (isS2 || isLaunchable))) {
                    String label = info.loadLabel(pm).toString();
                    Drawable icon = info.loadIcon(pm);
                    String packageName = info.packageName;
                    // initialData is cast to Set here, so it must hold one; its contains decides
                    // each app's starting check.
                    Set selectedApps = (Set) self.initialData;

                    boolean selected = selectedApps.contains(packageName);
                    String pkg = info.packageName;
                    h_2.d(pkg, "packageName");

                    h_2.b(icon);
                    apps.add(new AppModel(label, pkg, icon, selected));
                }
            }
        }

        // Order 0 sorts by this comparator first and then by lower-case label; lists of size 0 or
        // 1 are left as they are.
        KindComparator comparator = new KindComparator(3);
        AppComparator customComparator = new AppComparator(0, comparator);

        if (apps.size() > 1) {
            Collections.sort(apps, customComparator);
        }

        return apps;
    }
}

package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravinex.app.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;

/** The views of layout activity_main that the main screen uses, as MainActivity hands them over. */
public final class MainBinding {
    public final ScrollView rootView;
    public final SwitchMaterial swAdguard;
    public final MaterialButton btnAuth;
    public final MaterialCardView authCard;
    public final SwitchMaterial swBoot;
    public final LinearLayout rowSettings;
    public final TextView tvEndpoint;
    public final TextView tvLatency;
    public final TextView tvEndpointTier;
    public final TextView tvEndpointDesc;
    public final TextView tvLanguageValue;
    public final TextView btnDirectDomains;
    public final SwitchMaterial swDomainRouting;
    public final TextView tvEndpointHeader;
    public final TextView tvEndpointHint;
    public final LinearLayout rowEndpoints;
    public final TextView tvEndpointName;
    public final TextView tvEndpointNote;
    public final LinearLayout rowEndpointInfo;
    public final TextView tvTrafficToday;
    public final TextView tvTrafficWeek;
    public final TextView tvTrafficYesterday;
    public final SwitchMaterial swHttp2;
    public final TextView killSwitchAction;
    public final TextView tvKillSwitchStatus;
    public final TextView killSwitchStatusBadge;
    public final LinearLayout rowLanguage;
    public final ScrollView scrollView;
    public final MaterialButton manageAppsButton;
    public final TextView btnEndpoints;
    public final TextView tvModeStatus;
    public final FrameLayout powerButton;
    public final TextView tvPowerLabel;
    public final TextView tvPowerState;
    public final View pulseView;
    public final TextView tvStatusDetail;
    public final TextView btnConnect;
    public final TextView btnModeApps;
    public final TextView btnModeCoexist;
    public final TextView btnModeGlobal;
    public final TextView tilSplitHint;
    public final SwitchMaterial swSplitTunneling;
    public final TextView btnBackgroundSetup;
    public final TextView tvStatsLabel;
    public final View statsDivider;
    public final TextView tvStatsValue;
    public final MaterialButton ivMenu;
    public final TextView tvVersion;
    public final TextView tvFooter;
    // Views the state renderer sets that MainActivity does not hand over; looked up here.
    public final TextView connectIcon;
    public final View statusDot;
    public final TextView uptimeText;
    public final TextView proxyInfoText;
    public final TextView exitIpText;
    public final TextView exitInfoText;
    public final TextView exitViaText;
    public final MaterialButton probeExitButton;
    public final TextView portInput;

    public MainBinding(ScrollView rootView,
            SwitchMaterial swAdguard,
            MaterialButton btnAuth,
            MaterialCardView authCard,
            SwitchMaterial swBoot,
            LinearLayout rowSettings,
            TextView tvEndpoint,
            TextView tvLatency,
            TextView tvEndpointTier,
            TextView tvEndpointDesc,
            TextView tvLanguageValue,
            TextView btnDirectDomains,
            SwitchMaterial swDomainRouting,
            TextView tvEndpointHeader,
            TextView tvEndpointHint,
            LinearLayout rowEndpoints,
            TextView tvEndpointName,
            TextView tvEndpointNote,
            LinearLayout rowEndpointInfo,
            TextView tvTrafficToday,
            TextView tvTrafficWeek,
            TextView tvTrafficYesterday,
            SwitchMaterial swHttp2,
            TextView killSwitchAction,
            TextView tvKillSwitchStatus,
            TextView killSwitchStatusBadge,
            LinearLayout rowLanguage,
            ScrollView scrollView,
            MaterialButton manageAppsButton,
            TextView btnEndpoints,
            TextView tvModeStatus,
            FrameLayout powerButton,
            TextView tvPowerLabel,
            TextView tvPowerState,
            View pulseView,
            TextView tvStatusDetail,
            TextView btnConnect,
            TextView btnModeApps,
            TextView btnModeCoexist,
            TextView btnModeGlobal,
            TextView tilSplitHint,
            SwitchMaterial swSplitTunneling,
            TextView btnBackgroundSetup,
            TextView tvStatsLabel,
            View statsDivider,
            TextView tvStatsValue,
            MaterialButton ivMenu,
            TextView tvVersion,
            TextView tvFooter) {
        this.rootView = rootView;
        this.swAdguard = swAdguard;
        this.btnAuth = btnAuth;
        this.authCard = authCard;
        this.swBoot = swBoot;
        this.rowSettings = rowSettings;
        this.tvEndpoint = tvEndpoint;
        this.tvLatency = tvLatency;
        this.tvEndpointTier = tvEndpointTier;
        this.tvEndpointDesc = tvEndpointDesc;
        this.tvLanguageValue = tvLanguageValue;
        this.btnDirectDomains = btnDirectDomains;
        this.swDomainRouting = swDomainRouting;
        this.tvEndpointHeader = tvEndpointHeader;
        this.tvEndpointHint = tvEndpointHint;
        this.rowEndpoints = rowEndpoints;
        this.tvEndpointName = tvEndpointName;
        this.tvEndpointNote = tvEndpointNote;
        this.rowEndpointInfo = rowEndpointInfo;
        this.tvTrafficToday = tvTrafficToday;
        this.tvTrafficWeek = tvTrafficWeek;
        this.tvTrafficYesterday = tvTrafficYesterday;
        this.swHttp2 = swHttp2;
        this.killSwitchAction = killSwitchAction;
        this.tvKillSwitchStatus = tvKillSwitchStatus;
        this.killSwitchStatusBadge = killSwitchStatusBadge;
        this.rowLanguage = rowLanguage;
        this.scrollView = scrollView;
        this.manageAppsButton = manageAppsButton;
        this.btnEndpoints = btnEndpoints;
        this.tvModeStatus = tvModeStatus;
        this.powerButton = powerButton;
        this.tvPowerLabel = tvPowerLabel;
        this.tvPowerState = tvPowerState;
        this.pulseView = pulseView;
        this.tvStatusDetail = tvStatusDetail;
        this.btnConnect = btnConnect;
        this.btnModeApps = btnModeApps;
        this.btnModeCoexist = btnModeCoexist;
        this.btnModeGlobal = btnModeGlobal;
        this.tilSplitHint = tilSplitHint;
        this.swSplitTunneling = swSplitTunneling;
        this.btnBackgroundSetup = btnBackgroundSetup;
        this.tvStatsLabel = tvStatsLabel;
        this.statsDivider = statsDivider;
        this.tvStatsValue = tvStatsValue;
        this.ivMenu = ivMenu;
        this.tvVersion = tvVersion;
        this.tvFooter = tvFooter;
        this.connectIcon = rootView.findViewById(R.id.connectIcon);
        this.statusDot = rootView.findViewById(R.id.statusDot);
        this.uptimeText = rootView.findViewById(R.id.uptimeText);
        this.proxyInfoText = rootView.findViewById(R.id.proxyInfoText);
        this.exitIpText = rootView.findViewById(R.id.exitIpText);
        this.exitInfoText = rootView.findViewById(R.id.exitInfoText);
        this.exitViaText = rootView.findViewById(R.id.exitViaText);
        this.probeExitButton = rootView.findViewById(R.id.probeExitButton);
        this.portInput = rootView.findViewById(R.id.portInput);
    }
}

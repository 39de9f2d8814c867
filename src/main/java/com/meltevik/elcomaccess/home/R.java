package com.meltevik.elcomaccess.home;

public final class R {
    private R() {}

    public static final class dimen {
        private dimen() {}

        public static final int item_side_spacing = 2113994752;
    }

    public static final class drawable {
        private drawable() {}

        public static final int ic_add_server = 2114060288;

        public static final int ic_chevron_right = 2114060289;

        public static final int ic_close = 2114060290;

        public static final int ic_cross = 2114060291;

        public static final int ic_cross_dark = 2114060292;

        public static final int ic_default_gateway = 2114060293;

        public static final int ic_green = 2114060294;

        public static final int ic_invitation = 2114060295;

        public static final int ic_logout = 2114060296;

        public static final int ic_orange = 2114060297;

        public static final int ic_red = 2114060298;

        public static final int ic_tick = 2114060299;

        public static final int ic_tick_dark = 2114060300;

        public static final int ic_trash = 2114060301;

        public static final int ic_trash_dark = 2114060302;
    }

    public static final class id {
        private id() {}

        public static final int accept = 2114125824;

        public static final int addNewLocalServerButton = 2114125825;

        public static final int addNewLocalServerPlaceholder = 2114125826;

        public static final int addNewMyWelveraServerButton = 2114125827;

        public static final int addServer = 2114125828;

        public static final int btnBarrier = 2114125829;

        public static final int cardviewBarrier = 2114125830;

        public static final int cta = 2114125831;

        public static final int deleteServerButton = 2114125832;

        public static final int errorSection = 2114125833;

        public static final int expirationDate = 2114125834;

        public static final int fragmentContainer = 2114125835;

        public static final int gatewayIcon = 2114125836;

        public static final int gatewayName = 2114125837;

        public static final int gatewayStatusIcon = 2114125838;

        public static final int gateway_status_error = 2114125839;

        public static final int icon = 2114125840;

        public static final int identifierContainer = 2114125841;

        public static final int identifierEditText = 2114125842;

        public static final int installationName = 2114125843;

        public static final int invitationButton = 2114125844;

        public static final int invitationIcon = 2114125845;

        public static final int itemCard = 2114125846;

        public static final int loadingContainer = 2114125847;

        public static final int loadingErrorAndRetry = 2114125848;

        public static final int localServerButton = 2114125849;

        public static final int localServerCaption = 2114125850;

        public static final int localServerRecyclerView = 2114125851;

        public static final int loginButton = 2114125852;

        public static final int loginTitleTextView = 2114125853;

        public static final int logout = 2114125854;

        public static final int myWelveraError = 2114125855;

        public static final int myWelveraRecyclerView = 2114125856;

        public static final int myWelveraServerButton = 2114125857;

        public static final int myWelveraServerCaption = 2114125858;

        public static final int name = 2114125859;

        public static final int progressBar = 2114125860;

        public static final int recyclerView = 2114125861;

        public static final int refresh = 2114125862;

        public static final int screenHeader = 2114125863;

        public static final int serverVersionError = 2114125864;

        public static final int share_logs = 2114125865;

        public static final int statusError = 2114125866;

        public static final int text = 2114125867;

        public static final int title = 2114125868;

        public static final int titleBarrier = 2114125869;

        public static final int titleBarrier2 = 2114125870;

        public static final int versionError = 2114125871;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_add_server = 2114191360;

        public static final int activity_gateways = 2114191361;

        public static final int activity_home = 2114191362;

        public static final int activity_pending_invitations = 2114191363;

        public static final int fragment_add_server = 2114191364;

        public static final int fragment_gateways = 2114191365;

        public static final int fragment_pending_invitations = 2114191366;

        public static final int fragment_vnext_home = 2114191367;

        public static final int item_invitation = 2114191368;

        public static final int item_pending_invitations = 2114191369;

        public static final int item_vnext_gateway_fragment_item = 2114191370;

        public static final int item_vnext_gateway_home_item = 2114191371;
    }

    public static final class menu {
        private menu() {}

        public static final int menu_home_fragment = 2114256896;
    }
}

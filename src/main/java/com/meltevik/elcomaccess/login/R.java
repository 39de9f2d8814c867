package com.meltevik.elcomaccess.login;

public final class R {
  private R() {}

  public static final class dimen {
    private dimen() {}

    public static final int item_side_spacing = 0x7d010000;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ic_elcom_header = 0x7d020000;

    public static final int ic_free_device = 0x7d020001;
  }

  public static final class id {
    private id() {}

    public static final int cgu = 0x7d030000;

    public static final int cguContainer = 0x7d030001;

    public static final int cguText = 0x7d030002;

    public static final int errorSection = 0x7d030003;

    public static final int formContainer = 0x7d030004;

    public static final int fragmentContainer = 0x7d030005;

    public static final int gatewayIcon = 0x7d030006;

    public static final int installationName = 0x7d030007;

    public static final int itemCard = 0x7d030008;

    public static final int loadingContainer = 0x7d030009;

    public static final int loginButton = 0x7d03000a;

    public static final int loginContainer = 0x7d03000b;

    public static final int loginInputLayout = 0x7d03000c;

    public static final int loginTitle = 0x7d03000d;

    public static final int passwordInputLayout = 0x7d03000e;

    public static final int progressBar = 0x7d03000f;

    public static final int pwdContainer = 0x7d030010;

    public static final int recyclerView = 0x7d030011;

    public static final int screenHeader = 0x7d030012;

    public static final int serverName = 0x7d030013;

    public static final int statusIcon = 0x7d030014;

    public static final int text = 0x7d030015;

    public static final int title = 0x7d030016;

    public static final int titlesContainer = 0x7d030017;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_basic = 0x7d040000;

    public static final int fragment_local_login = 0x7d040001;

    public static final int fragment_select_device = 0x7d040002;

    public static final int item_free_device = 0x7d040003;
  }
}

package com.meltevik.elcomaccess.activationcode;

public final class R {
  private R () {}

  public static final class drawable {
    private drawable () {}

    public static final int ic_ko = 2063663104;

    public static final int ic_ok = 2063663105;
  }

  public static final class id {
    private id () {}

    public static final int activate = 2063728640;

    public static final int activationCode1 = 2063728641;

    public static final int activationCode2 = 2063728642;

    public static final int activationCode3 = 2063728643;

    public static final int activationCode4 = 2063728644;

    public static final int activationCode5 = 2063728645;

    public static final int activationCode6 = 2063728646;

    public static final int caption = 2063728647;

    public static final int fragmentContainer = 2063728648;

    public static final int loadingErrorAndRetry = 2063728649;

    public static final int logo = 2063728650;

    public static final int title = 2063728651;
  }

  public static final class layout {
    private layout () {}

    public static final int activity_activation_code = 2063794176;

    public static final int fragment_activation_code = 2063794177;

    public static final int fragment_activation_code_result = 2063794178;
  }

  public static final class style {
    private style () {}

    public static final int HgsUiToolkit_Input_TextField_Code = 2063859712;
  }
}

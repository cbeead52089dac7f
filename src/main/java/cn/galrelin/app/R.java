package cn.galrelin.app;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static int ic_launcher_background=0x7f07005e;

    public static int ic_launcher_foreground=0x7f07005f;

    public static int ic_mail_126=0x7f070060;

    public static int ic_mail_163=0x7f070061;

    public static int ic_mail_huamei=0x7f070062;

    public static int ic_mail_icloud=0x7f070063;

    public static int ic_mail_qq=0x7f070064;

    public static int ic_mail_xiesheng=0x7f070065;

    public static int ic_mail_yinke=0x7f070066;

    private drawable() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher=0x7f0c0000;

    public static int ic_launcher_round=0x7f0c0001;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name=0x7f0d001c;

    private string() {
    }
  }

  public static final class style {
    public static int Theme_Galrelin=0x7f0e010f;

    private style() {
    }
  }

  public static final class xml {
    public static int file_paths=0x7f100000;

    private xml() {
    }
  }
}

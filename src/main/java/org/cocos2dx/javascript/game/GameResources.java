/*
 * Groups integer IDs for the app project's resources into nested holder classes by kind: drawable,
 * mipmap, string, style and xml. The fields are plain static ints rather than finals. They are
 * therefore not compile-time constants, and any code can reassign them at run time.
 */
package org.cocos2dx.javascript.game;

// App 工程下的资源文件
public final class GameResources {
    /**
     * The private constructors here and in each holder keep these classes from being instantiated,
     * so they are used only through their static fields.
     */
    private GameResources() {
    }

    public static final class drawable {
        public static int ic_notification = 2131165291;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;

        public static int ic_launcher_background = 2131492865;

        public static int ic_launcher_foreground = 2131492866;

        public static int ic_launcher_round = 2131492867;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131623966;

        public static int deeplink_scheme = 2131624004;

        public static int fcm_default_notification_channel_desc = 2131624011;

        public static int fcm_default_notification_channel_id = 2131624012;

        public static int fcm_default_notification_channel_name = 2131624013;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131689480;

        private style() {
        }
    }

    public static final class xml {
        public static int net_security_config = 2131820545;

        public static int provider_paths = 2131820546;

        private xml() {
        }
    }
}

package org.cocos2dx.javascript.game;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.tpwhale.game.v";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "teenPattiWhale";

  public static final int VERSION_CODE = 10000000;

  public static final String VERSION_NAME = "1.0.0.0";
  
  // Skin Name
  public static final String SKIN = "TeenPattiWhale";
}

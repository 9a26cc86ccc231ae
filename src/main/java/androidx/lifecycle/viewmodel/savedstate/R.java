package androidx.lifecycle.viewmodel.savedstate;

/**
 * @suppress
 */
@SuppressWarnings({"StaticOrDefaultInterfaceMethod", "SupportAnnotationUsage"})
public final class R {

  private R() {}

  /**
   * @suppress
   */
  public static final class id {

    public static int view_tree_saved_state_registry_owner =
      com.briderex.chatglm.R.id.view_tree_saved_state_registry_owner;

    public static int view_tree_view_model_store_owner =
      com.briderex.chatglm.R.id.view_tree_view_model_store_owner;

    private id() {}
  }
}

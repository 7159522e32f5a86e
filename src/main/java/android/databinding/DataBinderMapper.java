/*
 * Turns an inflated view and a layout resource id into the matching generated binding object, and
 * turns the tag strings that data binding writes on root views back into layout ids. getDataBinder
 * and getLayoutId share one scheme: a tag such as "layout/activity_login_0" names the resource
 * folder and layout. Three layouts (activity_login, activity_support, activity_video_preview) also
 * exist in a layout-ar folder, so for them the tag, not the id alone, picks the binding class.
 * convertBrIdToString reads a separate table of binding property names, kept in InnerBrLookup and
 * indexed by the values in BR.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
    final static int TARGET_MIN_SDK = 15;
    public DataBinderMapper() {
    }
    /**
     * Dispatches on layoutId. Single-variant layouts go to their binding's static bind(view,
     * component) factory. The three two-variant layouts instead read the root view's tag and
     * construct the Impl or ArImpl class directly. For example, activity_login with tag
     * "layout-ar/activity_login_0" yields ActivityLoginBindingArImpl.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Any layoutId with no case falls out of the switch to the null return below.
        switch(layoutId) {
                case com.aldenor.ogplay.R.layout.activity_dob_pin:
                    return com.aldenor.ogplay.databinding.ActivityDobPinBinding.bind(view, bindingComponent);
                case com.aldenor.ogplay.R.layout.activity_edit_profile:
                    return com.aldenor.ogplay.databinding.ActivityEditProfileBinding.bind(view, bindingComponent);
                // For activity_login the id is shared by both folders, so the view's tag decides
                // which generated class can read this view hierarchy.
                case com.aldenor.ogplay.R.layout.activity_login:
                    {
                        final Object tag = view.getTag();
                        // A missing tag cannot be matched to either variant, so the method fails
                        // here rather than guessing one.
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        // Switching on the hash first and then calling equals keeps the lookup a
                        // single jump. The equals check still guards against another string that
                        // happens to share the hash.
                        switch(tag.hashCode()) {
                            case -1133326683: {
                                if(tag.equals("layout-ar/activity_login_0")) {
                                    return new com.aldenor.ogplay.databinding.ActivityLoginBindingArImpl(bindingComponent, view);
                                }
                                break;
                            }
                            case -237232145: {
                                if(tag.equals("layout/activity_login_0")) {
                                    return new com.aldenor.ogplay.databinding.ActivityLoginBindingImpl(bindingComponent, view);
                                }
                                break;
                            }
                        }
                        // Reached when the hash matches neither case, or matches but equals fails.
                        // An unexpected tag becomes an exception here, never a null result.
                        throw new IllegalArgumentException("The tag for activity_login is invalid. Received: " + tag);
                    }
                case com.aldenor.ogplay.R.layout.activity_payment_gateway:
                    return com.aldenor.ogplay.databinding.ActivityPaymentGatewayBinding.bind(view, bindingComponent);
                case com.aldenor.ogplay.R.layout.activity_send_message:
                    return com.aldenor.ogplay.databinding.ActivitySendMessageBinding.bind(view, bindingComponent);
                case com.aldenor.ogplay.R.layout.activity_service_detail:
                    return com.aldenor.ogplay.databinding.ActivityServiceDetailBinding.bind(view, bindingComponent);
                case com.aldenor.ogplay.R.layout.activity_signup:
                    return com.aldenor.ogplay.databinding.ActivitySignupBinding.bind(view, bindingComponent);
                case com.aldenor.ogplay.R.layout.activity_subscribe:
                    return com.aldenor.ogplay.databinding.ActivitySubscribeBinding.bind(view, bindingComponent);
                case com.aldenor.ogplay.R.layout.activity_subscribe_old:
                    return com.aldenor.ogplay.databinding.ActivitySubscribeOldBinding.bind(view, bindingComponent);
                // Same tag-based choice as activity_login, between ActivitySupportBindingImpl and
                // ActivitySupportBindingArImpl.
                case com.aldenor.ogplay.R.layout.activity_support:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        switch(tag.hashCode()) {
                            case -801007925: {
                                if(tag.equals("layout-ar/activity_support_0")) {
                                    return new com.aldenor.ogplay.databinding.ActivitySupportBindingArImpl(bindingComponent, view);
                                }
                                break;
                            }
                            case 1352383893: {
                                if(tag.equals("layout/activity_support_0")) {
                                    return new com.aldenor.ogplay.databinding.ActivitySupportBindingImpl(bindingComponent, view);
                                }
                                break;
                            }
                        }
                        throw new IllegalArgumentException("The tag for activity_support is invalid. Received: " + tag);
                    }
                case com.aldenor.ogplay.R.layout.activity_track_detail:
                    return com.aldenor.ogplay.databinding.ActivityTrackDetailBinding.bind(view, bindingComponent);
                // Same tag-based choice, between the Impl and ArImpl bindings of
                // activity_video_preview.
                case com.aldenor.ogplay.R.layout.activity_video_preview:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        switch(tag.hashCode()) {
                            case -1352721024: {
                                if(tag.equals("layout-ar/activity_video_preview_0")) {
                                    return new com.aldenor.ogplay.databinding.ActivityVideoPreviewBindingArImpl(bindingComponent, view);
                                }
                                break;
                            }
                            case -290487094: {
                                if(tag.equals("layout/activity_video_preview_0")) {
                                    return new com.aldenor.ogplay.databinding.ActivityVideoPreviewBindingImpl(bindingComponent, view);
                                }
                                break;
                            }
                        }
                        throw new IllegalArgumentException("The tag for activity_video_preview is invalid. Received: " + tag);
                    }
                case com.aldenor.ogplay.R.layout.activity_vote_detail:
                    return com.aldenor.ogplay.databinding.ActivityVoteDetailBinding.bind(view, bindingComponent);
                case com.aldenor.ogplay.R.layout.fragment_more:
                    return com.aldenor.ogplay.databinding.FragmentMoreBinding.bind(view, bindingComponent);
                case com.aldenor.ogplay.R.layout.fragment_profile:
                    return com.aldenor.ogplay.databinding.FragmentProfileBinding.bind(view, bindingComponent);
                case com.aldenor.ogplay.R.layout.login_fragment:
                    return com.aldenor.ogplay.databinding.LoginFragmentBinding.bind(view, bindingComponent);
        }
        // null tells the caller this mapper has no binding for the given layout id.
        return null;
    }
    /**
     * Returns null for every input, so none of these layouts can be bound from an array of root
     * views through this mapper.
     */
    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }
    /**
     * Maps a root-view tag back to its layout resource id by hash switch plus an equals check.
     * Both folder variants of a two-variant layout map to the same id. For example,
     * "layout-ar/activity_support_0" and "layout/activity_support_0" both give
     * R.layout.activity_support.
     */
    int getLayoutId(String tag) {
        // A null tag yields 0, the same value used for any unrecognised tag.
        if (tag == null) {
            return 0;
        }
        // Each case label is the String.hashCode of the tag compared inside it. Any new tag needs
        // its own hash and an equals check together.
        final int code = tag.hashCode();
        switch(code) {
            case -2028482356: {
                if(tag.equals("layout/activity_vote_detail_0")) {
                    return com.aldenor.ogplay.R.layout.activity_vote_detail;
                }
                break;
            }
            case -1400458020: {
                if(tag.equals("layout/login_fragment_0")) {
                    return com.aldenor.ogplay.R.layout.login_fragment;
                }
                break;
            }
            // The layout-ar tag returns the same id as the plain one at -290487094. getDataBinder
            // then uses the tag again to pick the ArImpl class.
            case -1352721024: {
                if(tag.equals("layout-ar/activity_video_preview_0")) {
                    return com.aldenor.ogplay.R.layout.activity_video_preview;
                }
                break;
            }
            case -1158109584: {
                if(tag.equals("layout/activity_edit_profile_0")) {
                    return com.aldenor.ogplay.R.layout.activity_edit_profile;
                }
                break;
            }
            case -1146752303: {
                if(tag.equals("layout/activity_payment_gateway_0")) {
                    return com.aldenor.ogplay.R.layout.activity_payment_gateway;
                }
                break;
            }
            // Pairs with the -237232145 case: both activity_login tags resolve to one layout id.
            case -1133326683: {
                if(tag.equals("layout-ar/activity_login_0")) {
                    return com.aldenor.ogplay.R.layout.activity_login;
                }
                break;
            }
            case -1042146996: {
                if(tag.equals("layout/activity_send_message_0")) {
                    return com.aldenor.ogplay.R.layout.activity_send_message;
                }
                break;
            }
            case -972699216: {
                if(tag.equals("layout/fragment_more_0")) {
                    return com.aldenor.ogplay.R.layout.fragment_more;
                }
                break;
            }
            case -801007925: {
                if(tag.equals("layout-ar/activity_support_0")) {
                    return com.aldenor.ogplay.R.layout.activity_support;
                }
                break;
            }
            case -731001983: {
                if(tag.equals("layout/activity_track_detail_0")) {
                    return com.aldenor.ogplay.R.layout.activity_track_detail;
                }
                break;
            }
            case -663042409: {
                if(tag.equals("layout/activity_service_detail_0")) {
                    return com.aldenor.ogplay.R.layout.activity_service_detail;
                }
                break;
            }
            case -474702252: {
                if(tag.equals("layout/activity_signup_0")) {
                    return com.aldenor.ogplay.R.layout.activity_signup;
                }
                break;
            }
            case -290487094: {
                if(tag.equals("layout/activity_video_preview_0")) {
                    return com.aldenor.ogplay.R.layout.activity_video_preview;
                }
                break;
            }
            case -237232145: {
                if(tag.equals("layout/activity_login_0")) {
                    return com.aldenor.ogplay.R.layout.activity_login;
                }
                break;
            }
            case 801274067: {
                if(tag.equals("layout/activity_dob_pin_0")) {
                    return com.aldenor.ogplay.R.layout.activity_dob_pin;
                }
                break;
            }
            case 958695184: {
                if(tag.equals("layout/activity_subscribe_0")) {
                    return com.aldenor.ogplay.R.layout.activity_subscribe;
                }
                break;
            }
            case 1352383893: {
                if(tag.equals("layout/activity_support_0")) {
                    return com.aldenor.ogplay.R.layout.activity_support;
                }
                break;
            }
            case 1940278000: {
                if(tag.equals("layout/fragment_profile_0")) {
                    return com.aldenor.ogplay.R.layout.fragment_profile;
                }
                break;
            }
            case 2048189176: {
                if(tag.equals("layout/activity_subscribe_old_0")) {
                    return com.aldenor.ogplay.R.layout.activity_subscribe_old;
                }
                break;
            }
        }
        // 0 is returned for any tag that matched no case, including a hash collision whose equals
        // check failed.
        return 0;
    }
    /**
     * Converts a binding property id into its name by indexing sKeys. The only id is BR._all = 0,
     * so 0 gives "_all", and any other value falls outside the array.
     */
    String convertBrIdToString(int localId) {
        // The bounds check turns negative ids, or ids of length or more, into null instead of an
        // ArrayIndexOutOfBoundsException.
        if (localId < 0 || localId >= InnerBrLookup.sKeys.length) {
            return null;
        }
        String tmpVal = InnerBrLookup.sKeys[localId];
        return tmpVal;
    }
    /**
     * Holder class: sKeys is built only when the JVM first initialises this nested class, which is
     * on the first convertBrIdToString call.
     */
    private static class InnerBrLookup {
        /**
         * Index i holds the name of the BR constant whose value is i. Entries must stay in the
         * same order as BR.
         */
        static String[] sKeys = new String[]{
            "_all"
        };
    }
}

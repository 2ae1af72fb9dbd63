/*
 * Holds one compile-time int constant, which Java inlines into any code using it.
 */
package d.a.b.a.a;

public final class i {
    public static final int common_google_play_services_unknown_issue = 2131755059;
}

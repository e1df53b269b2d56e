package pka.android.ui.widget;

/**
 * A plain background area.
 */
public class Frame extends Widget
{
}

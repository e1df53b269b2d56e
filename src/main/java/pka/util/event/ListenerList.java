package pka.util.event;

import java.util.ArrayList;

/**
 * The listeners of one source, in the order they were added.
 */
public class ListenerList extends ArrayList<Object>
{
}

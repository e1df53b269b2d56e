package pka.android.engine.space.event;

/**
 * Something that happens in the game and is handed to listeners.
 */
public interface GameEvent
{
}

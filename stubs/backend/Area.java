// Part of the backend replacement (see Backend): one area of the backend, serving its own paths.
package backend;

/** An area keeps its own in-memory state and registers the paths it serves with Backend.route. */
public interface Area {
    void register(Backend backend);
}

package androidx.appcompat.app;

/** A delegate whose layout inflation a skin library may hook into. */
public interface MoreLayoutInflater {
}

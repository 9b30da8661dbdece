package cn.fxlcy.skin2;

/** Stand-in for the skin library's hook of a view that redraws itself for a skin. */
public interface SkinApplicable {
    void applySkin(Skin skin);
}

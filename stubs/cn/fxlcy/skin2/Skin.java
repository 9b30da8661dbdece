package cn.fxlcy.skin2;

/** Stand-in for the skin library's skin: only the default skin exists here. */
public final class Skin {
    static final Skin DEFAULT = new Skin();

    public boolean isDefault() {
        return this == DEFAULT;
    }

    public SkinColor getSkinColor(int index) {
        return new SkinColor(0xFFFF5A5F);
    }

    public static final class SkinColor {
        private final int color;

        SkinColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}

/*
 * Abstract base for shape kinds. ShapeTypeDefaults is a singleton whose private constructor keeps
 * INSTANCE the only instance.
 */
package shape;

/**
 * Shape a drawing tool draws; ShapeTypeDefaults is the one reported before the user picks any.
 */
public abstract class ShapeType {

    public static final class ShapeTypeDefaults extends ShapeType {
        public static final ShapeTypeDefaults INSTANCE = new ShapeTypeDefaults();

        private ShapeTypeDefaults() {
        }
    }
}

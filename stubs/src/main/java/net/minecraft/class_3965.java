// Stand-in for the game's class: a ray cast that hit a block, or missed.
package net.minecraft;

public class class_3965 extends class_239 {
    private final class_2338 block;

    /** A null block means the ray hit nothing. */
    public class_3965(class_2338 block) {
        super(block == null ? class_240.MISS : class_240.field_1332);
        this.block = block;
    }

    public class_2338 method_17777() {
        return block;
    }
}

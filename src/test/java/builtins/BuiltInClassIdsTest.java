/*
 * Tests BuiltInClassIds: its class ids come in a fixed order. isBuiltIn accepts the companion
 * objects of those classes but not the classes themselves, nor companions of other classes. A
 * BuiltInsLoader must be found, and the default built-ins must resolve kotlin.Int.
 */
package builtins;

import static org.junit.Assert.*;

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.FqName;

import org.junit.Test;

public class BuiltInClassIdsTest {
    /**
     * Resolves a class by its fully qualified name through the default built-ins.
     */
    private static ClassDescriptor builtIn(String fqName) {
        return DefaultBuiltIns.getInstance().getBuiltInClassByFqName(new FqName(fqName));
    }

    @Test public void classIdsAreTheNumberTypesThenStringBooleanEnum() {
        assertEquals("[kotlin/Char, kotlin/Byte, kotlin/Short, kotlin/Int, kotlin/Float, kotlin/Long, kotlin/Double, "
                + "kotlin/String, kotlin/Boolean, kotlin/Enum]", BuiltInClassIds.INSTANCE.getClassIds().toString());
    }

    @Test public void onlyCompanionsOfThoseClassesAreBuiltIn() {
        ClassDescriptor intClass = builtIn("kotlin.Int");
        assertTrue(BuiltInClassIds.INSTANCE.isBuiltIn(intClass.getCompanionObjectDescriptor()));
        assertTrue(BuiltInClassIds.INSTANCE.isBuiltIn(builtIn("kotlin.String").getCompanionObjectDescriptor()));
        // IntRange has a companion but is not in the list, so it is refused. Unit is an object,
        // and Int itself is a class, not a companion.
        assertFalse(BuiltInClassIds.INSTANCE.isBuiltIn(builtIn("kotlin.ranges.IntRange").getCompanionObjectDescriptor()));
        assertFalse(BuiltInClassIds.INSTANCE.isBuiltIn(builtIn("kotlin.Unit")));
        assertFalse(BuiltInClassIds.INSTANCE.isBuiltIn(intClass));
    }

    @Test public void theLoaderIsFoundAndTheDefaultBuiltInsBuildTheirModule() {
        assertNotNull(BuiltInsLoader.Companion.getLoader());
        assertEquals("Int", builtIn("kotlin.Int").getName().asString());
    }
}

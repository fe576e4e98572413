package builtins;

import static org.junit.Assert.*;

import descriptors.ClassDescriptor;
import descriptors.ClassKind;
import descriptors.DeclarationDescriptor;
import descriptors.PackageFragmentDescriptor;
import names.FqName;

import org.junit.Test;

public class BuiltInClassIdsTest {
    private final PackageFragmentDescriptor kotlin = new PackageFragmentDescriptor(new FqName("kotlin"));

    private static ClassDescriptor companionOf(DeclarationDescriptor owner) {
        return new ClassDescriptor("Companion", owner, ClassKind.OBJECT, true);
    }

    @Test public void classIdsAreTheNumberTypesThenStringBooleanEnum() {
        assertEquals("[kotlin/Char, kotlin/Byte, kotlin/Short, kotlin/Int, kotlin/Float, kotlin/Long, kotlin/Double, "
                + "kotlin/String, kotlin/Boolean, kotlin/Enum]", BuiltInClassIds.INSTANCE.getClassIds().toString());
    }

    @Test public void onlyCompanionsOfThoseClassesAreBuiltIn() {
        ClassDescriptor intClass = new ClassDescriptor("Int", kotlin, ClassKind.CLASS, false);
        assertTrue(BuiltInClassIds.INSTANCE.isBuiltIn(companionOf(intClass)));
        assertTrue(BuiltInClassIds.INSTANCE.isBuiltIn(companionOf(new ClassDescriptor("String", kotlin, ClassKind.CLASS, false))));
        assertFalse(BuiltInClassIds.INSTANCE.isBuiltIn(companionOf(new ClassDescriptor("Any", kotlin, ClassKind.CLASS, false))));
        assertFalse(BuiltInClassIds.INSTANCE.isBuiltIn(new ClassDescriptor("Obj", intClass, ClassKind.OBJECT, false)));
        assertFalse(BuiltInClassIds.INSTANCE.isBuiltIn(intClass));
        assertFalse(BuiltInClassIds.INSTANCE.isBuiltIn(companionOf(new ClassDescriptor("X", intClass, ClassKind.CLASS, false))));
        DeclarationDescriptor function = new DeclarationDescriptor("f", kotlin);
        assertFalse(BuiltInClassIds.INSTANCE.isBuiltIn(companionOf(new ClassDescriptor("Int", function, ClassKind.CLASS, false))));
    }

    @Test public void theLoaderIsFoundAndTheDefaultBuiltInsBuildTheirModule() {
        assertNotNull(BuiltInsLoader.Companion.getLoader());
        assertNotNull(DefaultBuiltIns.getInstance().getBuiltInsPackageFragmentProvider());
    }
}

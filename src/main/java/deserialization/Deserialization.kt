package deserialization

/** Adds platform members to deserialized classes. */
interface AdditionalClassPartsProvider

/** Creates class descriptors that are not read from metadata. */
interface ClassDescriptorFactory

/** Decides which deserialized declarations the platform keeps. */
interface PlatformDependentDeclarationFilter

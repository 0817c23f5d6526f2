package deserialization

import com.belrito.base.activity.ConversionResolver
import errors.ErrorSink
import finder.ClassDataSource
import loading.AnnotationLoader
import loading.LocalTypeSettings
import model.ModuleImpl
import packages.FragmentProvider
import platform.ClassPartsProvider
import platform.DeclarationFilter
import proto.ExtensionSet
import storage.LockedStorage
import typing.TypeChecker

class ComponentOption {
    companion object {
        val configurationDefault = ComponentOption()
        val entriesDefault = ComponentOption()
    }
}

class ContractDefaults {
    companion object {
        val deserializer = ContractDefaults()
    }
}

/** The deserializer services. */
class DeserializationComponents(
    storageManager: LockedStorage,
    module: ModuleImpl,
    classDataFinder: ClassDataSource,
    annotationLoader: AnnotationLoader,
    packageFragmentProvider: FragmentProvider,
    errorReporter: ErrorSink,
    localTypeSettings: LocalTypeSettings,
    classFactories: List<*>,
    notFoundClasses: NotFoundClasses,
    val partsProvider: ClassPartsProvider,
    val declarationFilter: DeclarationFilter,
    extensions: ExtensionSet,
    typeChecker: TypeChecker,
    conversionResolver: ConversionResolver,
    translators: List<*>,
    entriesSupport: ComponentOption
)

package deserialization

import com.belrito.base.activity.ConversionResolver
import com.google.firebase.messaging.o_2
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
import tracking.LookupTracking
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

/** The deserializer services. Configuration, lookup tracking and contracts always use the defaults. */
class DeserializationComponents(
    val storageManager: LockedStorage,
    val module: ModuleImpl,
    val classDataFinder: ClassDataSource,
    val annotationLoader: AnnotationLoader,
    val packageFragmentProvider: FragmentProvider,
    val errorReporter: ErrorSink,
    val localTypeSettings: LocalTypeSettings,
    val classFactories: List<*>,
    val notFoundClasses: o_2,
    val partsProvider: ClassPartsProvider,
    val declarationFilter: DeclarationFilter,
    val extensions: ExtensionSet,
    val typeChecker: TypeChecker,
    val conversionResolver: ConversionResolver,
    val translators: List<*>,
    val entriesSupport: ComponentOption
) {
    val configuration = ComponentOption.configurationDefault
    val lookupTracker = LookupTracking.none
    val contractDeserializer = ContractDefaults.deserializer
}

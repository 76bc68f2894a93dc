// Stands in for the class the Android Gradle plugin's data-binding compiler generates per app
// (androidx.databinding.DataBinderMapperImpl); the databinding-runtime AAR does not contain it.
// DataBindingUtil creates it and asks it for the binding of each layout: it merges the app's own
// mapper (com.galrifen.callerid.DataBinderMapperImpl) with the mappers that one depends on.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galrifen.callerid.DataBinderMapperImpl());
    }
}

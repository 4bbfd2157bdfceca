package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name (the data-binding compiler writes it into each
 * app): it hands layouts to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dordalor.miraapp.ui.activities.DataBinderMapperImpl());
  }
}

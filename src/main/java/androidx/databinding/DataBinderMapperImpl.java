package androidx.databinding;

/**
 * The mapper DataBindingUtil creates. It hands each layout to the app's own mapper, which knows
 * the two data-binding layouts; the data-binding compiler normally generates this class.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.solmevik.scanseries.DataBinderMapperImpl());
  }
}

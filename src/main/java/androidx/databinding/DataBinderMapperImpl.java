package androidx.databinding;

/**
 * The application's merged mapper, found by DataBindingUtil under this name. Each module mapper is
 * added with the mappers its collectDependencies lists.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.welvera.mainview.DataBinderMapperImpl());
    addMapper(new com.meltevik.elcomaccess.core.DataBinderMapperImpl());
    addMapper(new com.meltevik.elcomaccess.activationcode.DataBinderMapperImpl());
    addMapper(new com.meltevik.elcomaccess.cgu.DataBinderMapperImpl());
    addMapper(new com.meltevik.elcomaccess.home.DataBinderMapperImpl());
    addMapper(new com.meltevik.elcomaccess.login.DataBinderMapperImpl());
    addMapper(new com.meltevik.elcomaccess.notification.DataBinderMapperImpl());
  }
}

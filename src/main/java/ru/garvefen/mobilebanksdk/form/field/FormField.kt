package ru.garvefen.mobilebanksdk.form.field

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

/**
 * Базовый класс для построения произвольной формы. К потомкам JsonTypeInfo.Id для полиморфной десериализации определяется путем задания свойства "type" в JSON.
 */
@JsonTypeInfo(
    include = JsonTypeInfo.As.PROPERTY,
    use = JsonTypeInfo.Id.NAME,
    property = "type")
/**
 * Each "type" value picks one subclass, so a new field class must be listed here to be read from
 * JSON.
 */
@JsonSubTypes(
    JsonSubTypes.Type(name = "hidden", value = ValueField::class),
    JsonSubTypes.Type(name = "string", value = StringField::class),
    JsonSubTypes.Type(name = "boolean", value = BooleanField::class),
    JsonSubTypes.Type(name = "datetime", value = DateTimeField::class),
    JsonSubTypes.Type(name = "select", value = SelectField::class),
    JsonSubTypes.Type(name = "storage", value = StorageField::class),
    JsonSubTypes.Type(name = "money", value = MoneyField::class)
)
/**
 * Java serialization of a field also serializes its properties, so types such as MoneyOptions must
 * be Serializable too.
 */
sealed class FormField : Serializable {
    var id : String = ""          // идентификатор поля (и имя)
    var stereotype : String? = null // стереотип элемента
}

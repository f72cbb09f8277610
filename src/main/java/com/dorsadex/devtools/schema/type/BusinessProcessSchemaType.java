/*
 * Schema type for a business process that records where it came from in x-parameters on its
 * schema. The source schema version, path and ref are required and are checked against the
 * patterns in BusinessProcessXParameters when the object is built; a failing one throws
 * ValidationException. Its absolute reference comes from the type name alone, and its MIME view
 * comes from the source path and version rather than from the object schema. getSchema puts the
 * x-parameters back as extensions. addUsedByTaskUuid records a task on this type and, through the
 * wrapper's type refs, on each referenced type the object schema can find.
 */
package com.dorsadex.devtools.schema.type;

import com.dorsadex.devtools.ref.AbsoluteBusinessProcessSchemaRef;
import com.dorsadex.devtools.ref.AbsoluteSchemaRef;
import com.dorsadex.devtools.schema.BusinessProcessObjectSchema;

import io.swagger.v3.oas.models.media.Schema;

import jakarta.validation.ValidationException;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;

public class BusinessProcessSchemaType extends AbstractSchemaType {

    private final BusinessProcessObjectSchema objectSchema;

    public BusinessProcessSchemaType(String typeName, BusinessProcessObjectSchema objectSchema, Schema<?> schema) {
        super(typeName, schema);
        // Runs before objectSchema is assigned; this works because the error messages call
        // getAbsoluteBusinessProcessSchemaRef, which here reads only the type name.
        validateOriginalRefXParameters();
        this.objectSchema = objectSchema;
    }

    @Override
    public BusinessProcessObjectSchema getObjectSchema() {
        return objectSchema;
    }

    @Override
    public AbsoluteSchemaRef getAbsoluteSchemaRef() {
        return getAbsoluteBusinessProcessSchemaRef();
    }

    /**
     * Keys listed in BusinessProcessXParameters are refused, so the validated source values and
     * the used-by set cannot be set this way; any other key is written through the wrapper's own
     * map, not the copy from getXParameters.
     */
    public void putXParameter(String key, Object value) {
        if (Arrays.stream(BusinessProcessXParameters.values()).map(BusinessProcessXParameters::getParameterKey).toList().contains(key)) {
            throw new IllegalArgumentException(String.format("Parameter %s can not be added manually because it managed by BusinessProcessSchemaType.", key));
        }
        schemaTypeWrapper.getXParameters().put(key, value);
    }

    @Override
    public Schema<?> getSchema() {
        Schema<?> cloneSchema = super.getSchema();
        cloneSchema.setExtensions(new HashMap<>(schemaTypeWrapper.getXParameters()));
        return cloneSchema;
    }

    @Override
    public MimeSchemaType getMimeSchemaType() {
        // The same pattern used during validation; packageName is optional in it, so a path
        // without a package folder gives the empty package, as AbsoluteSchemaRef does.
        Matcher matcher = BusinessProcessXParameters.X_SOURCE_SCHEMA_PATH.getValidationPattern().matcher(getXSourceSchemaPathParameter());
        if (!matcher.matches()) {
            throw new IllegalArgumentException(String.format("Format of provided schema path doesn't match expected format: %s", getXSourceSchemaPathParameter()));
        }
        // For a path of schema/com/acme/order.yaml the packageName group is com/acme, which
        // becomes com.acme; with version 1.0, a type name of com.acme.1.0.Order then yields Order.
        String packageName = Objects.toString(matcher.group("packageName"), "").replace("/", ".");
        // strip the "<package>.<version>." prefix from the type name
        String name = getTypeName().replaceFirst(String.format("%s.%s.", packageName, getXSourceSchemaVersionParameter()), "");
        return new MimeSchemaType(name, packageName, getXSourceSchemaVersionParameter(), getXSourceSchemaPathParameter(), this);
    }

    /**
     * The early return stops the walk at a type that already lists the task, so shared or cyclic
     * references are not visited again.
     */
    public void addUsedByTaskUuid(String taskUuid) {
        Set<String> usedByTaskUuids = getUsedByTaskUuids();
        if (usedByTaskUuids.contains(taskUuid)) {
            return;
        }
        // getUsedByTaskUuids hands back a new set, so after adding, the set has to be stored again
        // under x-used-by.
        usedByTaskUuids.add(taskUuid);
        getSchemaTypeWrapper().getXParameters().put(BusinessProcessXParameters.X_USED_BY.getParameterKey(), usedByTaskUuids);

        // Each type ref is resolved through the object schema; refs it cannot find are skipped.
        getSchemaTypeWrapper().getTypeRefs().forEach(typeRef -> {
            getObjectSchema().findByRelativeRef(typeRef).ifPresent(dep -> dep.addUsedByTaskUuid(taskUuid));
        });
    }


    @Override
    public AbsoluteBusinessProcessSchemaRef getAbsoluteBusinessProcessSchemaRef() {
        return new AbsoluteBusinessProcessSchemaRef(
                AbsoluteBusinessProcessSchemaRef.ABSOLUTE_BP_REF_PREFIX + getTypeName()
        );
    }

    /**
     * The three source getters expect their key to be present, which the constructor's validation
     * checks; toString turns the stored value into text.
     */
    public String getXSourceRefParameter() {
        return getXParameters().get(BusinessProcessXParameters.X_SOURCE_REF.getParameterKey()).toString();
    }

    public String getXSourceSchemaPathParameter() {
        return getXParameters().get(BusinessProcessXParameters.X_SOURCE_SCHEMA_PATH.getParameterKey()).toString();
    }

    public String getXSourceSchemaVersionParameter() {
        return getXParameters().get(BusinessProcessXParameters.X_SOURCE_SCHEMA_VERSION.getParameterKey()).toString();
    }

    /**
     * Empty when x-editable is absent; otherwise the value's text goes through
     * Boolean.parseBoolean, so TRUE gives true and any other text but true gives false.
     */
    public Optional<Boolean> getXEditableParameter() {
        return getXParameters().containsKey(BusinessProcessXParameters.X_EDITABLE.getParameterKey()) ?
                Optional.of(getXParameters().get(BusinessProcessXParameters.X_EDITABLE.getParameterKey()))
                        .map(Object::toString)
                        .map(Boolean::parseBoolean) : Optional.empty();
    }

    /**
     * Returns a new set on each call, empty when x-used-by is absent; the stored value is cast to
     * a collection of strings without a check.
     */
    public Set<String> getUsedByTaskUuids() {
        return getXParameters().containsKey(BusinessProcessXParameters.X_USED_BY.getParameterKey())
                ? new HashSet<>((Collection<String>) getXParameters().get(BusinessProcessXParameters.X_USED_BY.getParameterKey()))
                : new HashSet<>();
    }

    /**
     * Only required parameters are checked. A missing key throws at once. A present one passes if
     * it may be empty and is empty, or if it matches its pattern; otherwise it falls through to
     * the failure throw. For example an empty x-source-ref passes, while an empty
     * x-source-schema-version fails its pattern.
     */
    private void validateOriginalRefXParameters() {
        Arrays.stream(BusinessProcessXParameters.values()).filter(BusinessProcessXParameters::isRequired).forEach(businessProcessXParameter -> {
            if (getXParameters().containsKey(businessProcessXParameter.getParameterKey())) {
                String value = getXParameters().get(businessProcessXParameter.getParameterKey()).toString();
                if (businessProcessXParameter.isCanBeEmpty() && value.isEmpty()) {
                    return;
                }
                if (businessProcessXParameter.getValidationPattern().matcher(value).matches()) {
                    return;
                }
            } else {
                throw new ValidationException(String.format("The %s x parameter not found in %s SchemaType", businessProcessXParameter.getParameterKey(), getAbsoluteBusinessProcessSchemaRef()));
            }
            throw new ValidationException(String.format("The %s x parameter fail validation in %s SchemaType: %s",
                    businessProcessXParameter.getParameterKey(), getAbsoluteBusinessProcessSchemaRef(), getXParameters().get(businessProcessXParameter.getParameterKey()).toString()));
        });
    }

    /**
     * Adds the object schema's package, version and path to the base comparison, so types with
     * equal names and schemas from different sources are not equal.
     */
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof BusinessProcessSchemaType)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }
        BusinessProcessSchemaType that = (BusinessProcessSchemaType) object;
        return Objects.equals(objectSchema.getPackageName(), that.objectSchema.getPackageName()) &&
                Objects.equals(objectSchema.getVersion(), that.objectSchema.getVersion()) &&
                Objects.equals(objectSchema.getSchemaPath(), that.objectSchema.getSchemaPath());
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal objects hash alike.
        return Objects.hash(super.hashCode(), objectSchema.getPackageName(), objectSchema.getVersion(), objectSchema.getSchemaPath());
    }
}

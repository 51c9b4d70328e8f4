/*
 * Exposes a store request's result code as X509EStoreResult, both ways, through the inherited
 * getResult and setResult. toString includes the base fields.
 */
package cz.nn.admin.model.sub;

import cz.nn.admin.model.base.X509StoreReqResultBase;
import cz.nn.common.enums.X509EStoreResult;
import cz.nn.common.persistence.enums.EnumConverterBase;

import lombok.ToString;

@ToString(callSuper = true)
public class X509StoreReqResult extends X509StoreReqResultBase {

  /**
   * A new converter maps the stored code on each call.
   */
  public X509EStoreResult getResultEnum() {
    EnumConverterBase<X509EStoreResult> enumConverterBase = new EnumConverterBase<>(X509EStoreResult.class);
    return enumConverterBase.convertToEntityAttribute(this.getResult());
  }

  /**
   * The argument must not be null, because getCode is called on it directly.
   */
  public void setResultEnum(X509EStoreResult resultEnum) {
    this.setResult(resultEnum.getCode());
  }
}

/*
 * Holds the Alipay merchant data as three parallel arrays that share one index: entry i of
 * partnerIds, sellerIds and privateKeys describes the same company. An index chosen from the
 * server's answer must therefore be used for all three arrays. Each array has two entries, so the
 * only valid indexes are 0 and 1, and any other index throws ArrayIndexOutOfBoundsException when
 * read. A new company must be appended to all three arrays at the same position, or the partner,
 * seller and key no longer line up.
 */
package com.privebex.android.payment.alipay;

/**
 * The Alipay merchant accounts the SDK can sign orders for, one per company; the server's
 * payment/get_partner says which company (index) to use. The private keys are PKCS#8, Base64, as
 * RsaSigner takes them.
 */
final class PartnerConfig {

  /** Signed partner (merchant) ids. */
  static final String[] partnerIds = {"2088000000000001", "2088000000000002"};

  /** The sellers' Alipay accounts. */
  static final String[] sellerIds = {"pay1@sdkhost.example", "pay2@sdkhost.example"};

  /** The merchants' RSA private keys. */
  static final String[] privateKeys = {
      "MIICbfTPMYTFNqwlivvQ1h1MJHQHSZUIPzWrafGnPiRKCvXJTKAwMbmA70gGstLszIe+zJcQ3kEDMskgBghq2q7mMc3k/SD3"
          + "GoVlHBzCRz185aTsJ98setcjmU1KcLhY/Aih8qXXfyW6kzue3Wbkkq90vtSyhVSu4FyRWq7qCnp8KH7ZmIpXi1ZDKPEZ6av8"
          + "MnKZZGifE4UtXWgPbPXTkaVYH50ETzOKBMEQnCTL1ZMgqVGE8NhDTOhAU1Ag9U7+lU9Oh7i9xJS12Vf650PBxBf9sh1yMG3y"
          + "lgQbvkfB3K+3glFEg0n0x36ECzETTeDa1EK9AthKJzHNYCmZruH5YdDNkv7anXT0aCwSPQUS6AmM+pFCI0u2cSBJfP8W+HgX"
          + "bMpydntW4QMrmPUA1ZBULGZHljQXPaJJogFlArMVyqZdJWUAcRAR5IPlrm3Qoiu1dDc9hoKq2AatUI6TZX7ptWO7VCC3C7lq"
          + "7XmLIqOg5GfEAQKaG54dsb6H2Clp8LroW+vvOKgH0BLyl6cgiyEDnNAjoZAtQk7jOsk3rDNXK+cPHgpUIVUpx3mfkYYnAxcg"
          + "rzeZGvExSijWiabVaLeWMarWV1S5caKXPHq0NyGgZrC2XtrqFXJF+S9pwCkhICDJRayYP41eGFBw9Bl2NMtfy07XfeI2ShOT"
          + "qf/5sTrwY7mNpcUb1xEBEYegN87KTiYaX9Sf543GvXDL9KxeuSDv2E7uRnOeJJOY3tbOqbGJGUZwgx2n3ijH1KSWLcFdSNef"
          + "8871nIC4d4vlnAv4pazw3LqeZjOl9aQuWsJF2lJLbneZ1mxlN1NFQtsgIrgU53U3/L6INtrSLz9bOg==",
      "MIICyrXBCQIEKyvtsmgU3k7QXBUWIHCZLuEukwIpOcDQTlARGLpkThItceZaRF94y0/HjARni+G3PS6qKfBmuPHg/uEKZ8WM"
          + "bGduVdwL4m48hBZl4uL43EMMOmgtd8pPSTYkqbzBQEV+0U+uQ5Ddp1Zc20k2EgbkuakXxY/7kRJjee1NVegStk/xN8CuLMmh"
          + "dsFJvMGxgAtq4ktVJu6VyfdeYZVBEwZZRTGObMUHY3s7Rf4mQuScbAC9v+yaHxkMlQsDxQW4ATyMUOpiZhOq7iQhY24T8COD"
          + "ctitdmH8dEH4l78ryS9iYM12K439i6EnUZYxQzgKsAtXgTbYjmyNDETin+dzndSuetyWQxn6GUb39xOEALKiJH7CKtyiqUU0"
          + "sylP5dJSLZF2BqS1HHLQJWFCqYExiL75uREZ6rHhkjQeRM4czOmo3HzERn1PCGbGXAwTL6/GgdTAaftCPzmnPe9PLB5IdVTF"
          + "ap4m+iYkijDANSY3wg4lREJNwKR+GmO99o891AXm+cBecpw3VxSRteLzpPwmKO4b6CE3bnMLHSHvnSF9cfwHupubPVRF9Og8"
          + "xphNSnWcDpGv6ryiz1QjcH4+QRASeh93mYAWuk6wNpuug6fWbQaXTvAEKtNh/tzk2Jpf1egq7Nm7panq1375rWH9NAVVBdVC"
          + "xTBr8mxxUFsZ4G9/FTZ5uHtCeuopO1Tu7ztq0s4GJOSaNRU+dsRseFrC/DqTg3Me2nwLSWx/qzM3LPAuoJSKUFIHUdvBzPSR"
          + "IxL0QQ+IxIoj7y/7UiNT4GKtg/fEKXbBBvr5qHjCDxgu6VRaNzrFBuILLo0ngOggiv1GuOaNRSsgsx=="};

  /**
   * The class only holds static constants, so the private constructor keeps it from being
   * instantiated.
   */
  private PartnerConfig() {
  }
}

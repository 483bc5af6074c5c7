/*
 * Provider kinds an AuthController takes to build its AuthDataHolder.
 */
package auth;

public enum ProviderType {
    Okta,
    Google,
    MicrosoftIdentityServer,
    MicrosoftADFS,
    AmazonCognito,
    Salesforce,
    PingFederated,
}
